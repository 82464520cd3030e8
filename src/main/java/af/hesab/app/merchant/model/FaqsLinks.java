package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.FaqsLinksCreator;

/**
 * One FAQ entry: the question, the id of its YouTube video and the answer (HTML). Parcel layout is
 * question, videoId, answer (all strings).
 */
public class FaqsLinks implements Parcelable {

    public String question;
    public String videoId;
    public String answer;

    public FaqsLinks(String question, String videoId, String answer) {
        this.question = question;
        this.videoId = videoId;
        this.answer = answer;
    }

    public FaqsLinks(Parcel in) {
        question = in.readString();
        videoId = in.readString();
        answer = in.readString();
    }

    public static final Creator<FaqsLinks> CREATOR = new FaqsLinksCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(question);
        parcel.writeString(videoId);
        parcel.writeString(answer);
    }

    public String getQuestion() {
        return question;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAnswer() {
        return answer;
    }
}
