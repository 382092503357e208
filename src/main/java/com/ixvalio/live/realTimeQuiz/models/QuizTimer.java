/*
 * Pairs a remaining-second count with a display string in two public fields.
 */
package com.ixvalio.live.realTimeQuiz.models;

public class QuizTimer
{
    public long remainingSecond;
    public String displayText;
}
