/*
 * Holds one security question as an id and its text and moves them across a Parcel as an int then
 * a string. No setters exist, so the values are fixed at construction apart from the public
 * fields. toString returns the text.
 */
package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.SecurityQuestionCreator;

/**
 * A security question: its id and text, written and read in that order.
 */
public class SecurityQuestion implements Parcelable {

    public int id;
    public String question;

    public SecurityQuestion(int id, String question) {
        this.id = id;
        this.question = question;
    }

    public SecurityQuestion(Parcel in) {
        id = in.readInt();
        question = in.readString();
    }

    public static final Creator<SecurityQuestion> CREATOR = new SecurityQuestionCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(question);
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public String toString() {
        // A question built with null text prints as null.
        return question;
    }
}
