/*
 * Persists quiz and result data in a local SQLite database as JSON text rows, using Gson to
 * serialize on write and deserialize on read. Four tables are used: the result table keyed by a
 * prefixed match id, the live quiz table keyed by quiz id, UserProgress keyed by category id, and
 * quiz_stats keyed by a stats id. Most write methods swallow any exception. Each of the getters
 * returns null when the row is missing or cannot be parsed.
 */
package com.ixvalio.live.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.realTimeQuiz.models.LiveQuizStats;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.ixvalio.live.realTimeQuiz.models.UserProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "gameon_db";

    /**
     * The SQLiteOpenHelper constructor does not open the database; onCreate or onUpgrade runs on
     * the first getWritableDatabase or getReadableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get all four tables at version 2; the UserProgress and quiz_stats column
        // names here must match the literal names used by the methods below.
        db.execSQL(DatabaseResultModel.CREATE_TABLE);
        db.execSQL(LiveQuizDataModel.CREATE_TABLE);
        db.execSQL("CREATE TABLE UserProgress (id TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE quiz_stats (quiz_stats_id TEXT PRIMARY KEY, quiz_stats_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 1 adds the live quiz, UserProgress and quiz_stats tables; the
        // result table is not recreated here, and any later version bump needs its own branch.
        if (oldVersion == 1) {
            db.execSQL(LiveQuizDataModel.CREATE_TABLE);
            db.execSQL("CREATE TABLE UserProgress (id TEXT PRIMARY KEY, data TEXT)");
            db.execSQL("CREATE TABLE quiz_stats (quiz_stats_id TEXT PRIMARY KEY, quiz_stats_data TEXT)");
        }
    }

    /**
     * Stores the answers for a match under the key "WAITING_" plus the match id, as a Gson JSON
     * array. Plain insert does not replace: if a row with that key exists, insert returns -1 and
     * the stored answers stay as they were.
     */
    public void insertWaitingResultData(Match match, List<AnswerModel> answerModelList) {
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseResultModel.COLUMN_KEY, "WAITING_" + match.getId());
            values.put(DatabaseResultModel.COLUMN_ANSWER_DATA_KEY, new Gson().toJson(answerModelList));
            database.insert(DatabaseResultModel.TABLE_NAME, null, values);
        } catch (Exception e) {

        }

        database.close();
    }

    /**
     * Same as insertWaitingResultData but keyed "Announced_" plus the match id, which
     * getAnnouncedResultData reads; the two prefixes differ, so both rows can exist for one match.
     */
    public void insertAnnouncedResultData(Match match, List<AnswerModel> answerModelList) {
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseResultModel.COLUMN_KEY, "Announced_" + match.getId());
            values.put(DatabaseResultModel.COLUMN_ANSWER_DATA_KEY, new Gson().toJson(answerModelList));
            database.insert(DatabaseResultModel.TABLE_NAME, null, values);
        } catch (Exception e) {

        }

        database.close();
    }

    /**
     * Reads back the row written by insertWaitingResultData. With no matching row moveToFirst
     * returns false, getString throws, and the catch turns that into a null return; the rank list
     * of the result stays null since only answers are stored.
     */
    public DatabaseResultModel getWaitingResultData(Match match) {
        SQLiteDatabase database = this.getReadableDatabase();

        DatabaseResultModel databaseResultModel = null;

        Cursor cursor = database.query(
                DatabaseResultModel.TABLE_NAME,
                new String[]{DatabaseResultModel.COLUMN_KEY, DatabaseResultModel.COLUMN_ANSWER_DATA_KEY},
                DatabaseResultModel.COLUMN_KEY + "=?",
                new String[]{String.valueOf("WAITING_" + match.getId())},
                null, null, null, null);

        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }

            Gson gson = new Gson();
            String answerStr = cursor.getString(cursor.getColumnIndex(DatabaseResultModel.COLUMN_ANSWER_DATA_KEY));
            // The anonymous TypeToken subclass keeps the List<AnswerModel> element type at
            // runtime, so Gson builds AnswerModel objects rather than generic maps.
            List<AnswerModel> answerModelList = gson.fromJson(answerStr, new TypeToken<List<AnswerModel>>() {
            }.getType());

            databaseResultModel = new DatabaseResultModel(
                    cursor.getString(cursor.getColumnIndex(DatabaseResultModel.COLUMN_KEY)),
                    answerModelList
            );
        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return databaseResultModel;
    }

    /**
     * Mirror of getWaitingResultData for the "Announced_" key; returns null when no announced
     * result was saved for the match.
     */
    public DatabaseResultModel getAnnouncedResultData(Match match) {
        SQLiteDatabase database = this.getReadableDatabase();

        DatabaseResultModel databaseResultModel = null;

        Cursor cursor = database.query(
                DatabaseResultModel.TABLE_NAME,
                new String[]{DatabaseResultModel.COLUMN_KEY, DatabaseResultModel.COLUMN_ANSWER_DATA_KEY},
                DatabaseResultModel.COLUMN_KEY + "=?",
                new String[]{String.valueOf("Announced_" + match.getId())},
                null, null, null, null);

        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }

            Gson gson = new Gson();
            String answerStr = cursor.getString(cursor.getColumnIndex(DatabaseResultModel.COLUMN_ANSWER_DATA_KEY));
            List<AnswerModel> answerModelList = gson.fromJson(answerStr, new TypeToken<List<AnswerModel>>() {
            }.getType());

            databaseResultModel = new DatabaseResultModel(
                    cursor.getString(cursor.getColumnIndex(DatabaseResultModel.COLUMN_KEY)),
                    answerModelList
            );
        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return databaseResultModel;
    }

    /**
     * Returns a model holding the stored encrypted quiz data and the decoded calling sequence;
     * quizData is left null and quizId left 0 on the returned object. Null when no row exists or
     * the data column is null.
     */
    public LiveQuizDataModel getLiveQuizDataModel(long quizId) {
        SQLiteDatabase database = this.getReadableDatabase();

        LiveQuizDataModel liveQuizDataModel = null;

        Cursor cursor = database.query(
                LiveQuizDataModel.TABLE_NAME,
                new String[]{LiveQuizDataModel.COLUMN_ID, LiveQuizDataModel.COLUMN_QUIZ_DATA, LiveQuizDataModel.COLUMN_CALLING_SEQUENCE},
                LiveQuizDataModel.COLUMN_ID + "=?",
                new String[]{String.valueOf(quizId)},
                null, null, null, null);

        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }

            String quizDataStr = cursor.getString(cursor.getColumnIndex(LiveQuizDataModel.COLUMN_QUIZ_DATA));
            String quizCallingSequence = cursor.getString(cursor.getColumnIndex(LiveQuizDataModel.COLUMN_CALLING_SEQUENCE));


            if (quizDataStr != null) {
                liveQuizDataModel = new LiveQuizDataModel(quizDataStr);
                // A null sequence column leaves callingSequence null instead of failing the whole
                // read.
                if (quizCallingSequence != null) {
                    liveQuizDataModel.callingSequence = new Gson().fromJson(quizCallingSequence, QuizCallingSequence.class);
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return liveQuizDataModel;
    }

    /**
     * Upsert by quiz id: CONFLICT_IGNORE makes the insert return -1 when the id already exists,
     * and the update then overwrites that row. The calling sequence is stored as Gson JSON next to
     * the still-encrypted quiz data.
     */
    public void insertOrUpdateLiveQuizDataModel(LiveQuizDataModel quizDataModel) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(LiveQuizDataModel.COLUMN_ID, quizDataModel.quizId);
            values.put(LiveQuizDataModel.COLUMN_QUIZ_DATA, quizDataModel.encryptedQuizData);
            values.put(LiveQuizDataModel.COLUMN_CALLING_SEQUENCE, new Gson().toJson(quizDataModel.callingSequence));

            Log.d("Topic_CALLING_SEQUENCE",  "" + new Gson().toJson(quizDataModel.callingSequence));

            int rowId = (int) database.insertWithOnConflict(
                    LiveQuizDataModel.TABLE_NAME,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
            );

            // Row already exists: update it instead
            if (rowId == -1) {
                database.update(
                        LiveQuizDataModel.TABLE_NAME,
                        values, LiveQuizDataModel.COLUMN_ID + "=?",
                        new String[]{"" + quizDataModel.quizId}
                );
            }

            database.close();

        } catch (Exception e) {

        }
    }

    /**
     * Removes every row of the live quiz table, leaving results, progress and stats untouched.
     */
    public void deleteAllDataOfQuiz() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("delete from " + LiveQuizDataModel.TABLE_NAME);
    }

    /**
     * Same insert-then-update pattern as the quiz upsert, keyed by categoryId and storing the
     * whole UserProgress as JSON, so each category keeps one row.
     */
    public void updateUserProgressFile(String categoryId, UserProgress userProgress) {
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("id", categoryId);
            values.put("data", new Gson().toJson(userProgress));

            int rowId = (int) database.insertWithOnConflict(
                    "UserProgress",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
            );

            if (rowId == -1) {
                database.update(
                        "UserProgress",
                        values,
                        "id=?",
                        new String[]{categoryId}
                );
            }
        } catch (Exception e) {

        }

        database.close();
    }

    /**
     * Returns null when no row exists for the category or the JSON cannot be parsed.
     */
    public UserProgress getUserProgress(String categoryId) {
        SQLiteDatabase database = this.getReadableDatabase();

        UserProgress userProgress = null;

        Cursor cursor = database.query(
                "UserProgress",
                new String[]{"id", "data"},
                "id=?",
                new String[]{String.valueOf(categoryId)},
                null, null, null, null);

        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }

            String dataStr = cursor.getString(cursor.getColumnIndex("data"));
            if (dataStr != null) {
                userProgress = new Gson().fromJson(dataStr, UserProgress.class);
            }
        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return userProgress;
    }

    /**
     * Upsert keyed by liveQuizStats.getDatabaseId(); saving again with the same id replaces the
     * stored JSON.
     */
    public void saveQuizLiveStats(LiveQuizStats liveQuizStats) {
        SQLiteDatabase database = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("quiz_stats_id", liveQuizStats.getDatabaseId());
            values.put("quiz_stats_data", new Gson().toJson(liveQuizStats));

            int rowId = (int) database.insertWithOnConflict(
                    "quiz_stats",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE
            );

            if (rowId == -1) {
                database.update(
                        "quiz_stats",
                        values,
                        "quiz_stats_id=?",
                        new String[]{liveQuizStats.getDatabaseId()}
                );
            }
        } catch (Exception e) {

        }

        database.close();
    }

    /**
     * Reads the stats saved by saveQuizLiveStats for the same id, or null when none exist.
     */
    public LiveQuizStats getLiveQuizStats(String databaseId) {
        SQLiteDatabase database = this.getReadableDatabase();

        LiveQuizStats liveQuizStats = null;

        Cursor cursor = database.query(
                "quiz_stats",
                new String[]{"quiz_stats_id", "quiz_stats_data"},
                "quiz_stats_id=?",
                new String[]{String.valueOf(databaseId)},
                null, null, null, null);

        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }

            String dataStr = cursor.getString(cursor.getColumnIndex("quiz_stats_data"));
            if (dataStr != null) {
                liveQuizStats = new Gson().fromJson(dataStr, LiveQuizStats.class);
            }
        } catch (Exception e) {

        }

        if (cursor != null) {
            cursor.close();
        }

        return liveQuizStats;
    }

    /**
     * Empties quiz_stats only; user progress, results and quiz data remain.
     */
    public void clearAllStats() {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("delete from quiz_stats");
    }
}
