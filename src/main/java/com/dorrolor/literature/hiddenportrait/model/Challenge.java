/*
 * Holds one challenge read from JSON: the question text, the answer choices and the correct answer
 * text. It also holds the user's chosen index and result, which callers set later. The correct
 * index is found by matching the answer text against the choices.
 */
package com.dorrolor.literature.hiddenportrait.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class of one challenge (in game) defined by the question of the challenge and its possible answers,
 * one of which is the right answer
 */
public class Challenge{

    int id, idText, defyId, userAnswerIndex;
    String day, defy;
    String[] choices;
    private String theGoodAnswer;
    AnswerType result;


    public Challenge(JSONObject theJSONObject) throws JSONException {
        // getInt and getString throw JSONException when id, defy, theAnswer or answers is missing.
        // optInt gives 0 and optString gives "" for idText, defyId and day.
        id = theJSONObject.getInt("id");
        idText = theJSONObject.optInt("idText");
        defyId = theJSONObject.optInt("defyId");
        day = theJSONObject.optString("day");
        defy = theJSONObject.getString("defy");
        theGoodAnswer = theJSONObject.getString("theAnswer");
        // Example: "A/B/C" becomes three choices, "A", "B" and "C", in that order.
        choices = theJSONObject.getString("answers").split("/");
        // -1 means the user has not chosen any answer yet.
        userAnswerIndex = -1;
        System.out.println(defy);
    }

    public int getId() {
        return id;
    }

    public int getIdText() {
        return idText;
    }

    public int getDefyId() {
        return defyId;
    }

    public String getDay() {
        return day;
    }

    public String getDefy() {
        return defy;
    }

    public String[] getChoices() {
        return choices;
    }

    public String getTheGoodAnswer() {
        return theGoodAnswer;
    }

    /**
     * The match is exact and case-sensitive, and the first equal choice wins. Example: answer "b"
     * against choices "A/B" returns -1.
     */
    public int getTheGoodAnswerIndex() {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(theGoodAnswer)) {
                return i;
            }
        }
        return -1;
    }

    public int getUserAnswerIndex() {
        return userAnswerIndex;
    }

    public void setUserAnswerIndex(int userAnswerIndex) {
        this.userAnswerIndex = userAnswerIndex;
    }

    public AnswerType getResult() {
        return result;
    }

    public void setResult(AnswerType result) {
        this.result = result;
    }


    public enum AnswerType {
        NO_ANSWER, CORRECT_ANSWER, INVALID_ANSWER
    }


}
