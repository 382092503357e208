/*
 * Pairs a start and end instant with a LiveQuizController.FragmentType and a question sequence
 * number. Instances are built with all four values and passed between Android components as
 * Parcelables. The Parcel constructor and writeToParcel share a fixed order: three longs, then the
 * fragment type.
 */
package com.ixvalio.live.realTimeQuiz.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixvalio.live.realTimeQuiz.controller.LiveQuizController;

public class QuizScreenInfo implements Parcelable
{
    long screenStartAt;
    long screenEndsAt;

    LiveQuizController.FragmentType fragmentType;

    long questionSequence;

    /**
     * The argument order here differs from the parcel order, where questionSequence comes before
     * fragmentType.
     */
    public QuizScreenInfo(long screenStartAt, long screenEndsAt, LiveQuizController.FragmentType fragmentType, long questionSequence)
    {
        this.screenStartAt = screenStartAt;
        this.screenEndsAt = screenEndsAt;
        this.fragmentType = fragmentType;
        this.questionSequence = questionSequence;
    }


    /**
     * Reads the three longs and the fragment type in exactly the order writeToParcel writes them.
     * Keep both methods in step.
     */
    protected QuizScreenInfo(Parcel in)
    {
        screenStartAt = in.readLong();
        screenEndsAt = in.readLong();
        questionSequence = in.readLong();
        fragmentType = (LiveQuizController.FragmentType) in.readSerializable();
    }

    /**
     * Android looks up CREATOR by name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<QuizScreenInfo> CREATOR = new Parcelable.Creator<QuizScreenInfo>() {
        @Override
        public QuizScreenInfo createFromParcel(Parcel in) {
            return new QuizScreenInfo(in);
        }

        @Override
        public QuizScreenInfo[] newArray(int size) {
            return new QuizScreenInfo[size];
        }
    };

    public long getScreenStartAt()
    {
        return screenStartAt;
    }

    public void setScreenStartAt(long screenStartAt)
    {
        this.screenStartAt = screenStartAt;
    }

    public long getScreenEndsAt()
    {
        return screenEndsAt;
    }

    public void setScreenEndsAt(long screenEndsAt)
    {
        this.screenEndsAt = screenEndsAt;
    }

    public LiveQuizController.FragmentType getFragmentType()
    {
        return fragmentType;
    }

    public void setFragmentType(LiveQuizController.FragmentType fragmentType)
    {
        this.fragmentType = fragmentType;
    }

    public long getQuestionSequence()
    {
        return questionSequence;
    }

    public void setQuestionSequence(long questionSequence)
    {
        this.questionSequence = questionSequence;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The two bounds and questionSequence go first as longs, matching the reading constructor;
        // moving fragmentType earlier would misalign every read.
        dest.writeLong(screenStartAt);
        dest.writeLong(screenEndsAt);
        dest.writeLong(questionSequence);
        // Written with Java serialization and read back by readSerializable with a cast; a null
        // fragmentType comes back as null.
        dest.writeSerializable(fragmentType);
    }
}
