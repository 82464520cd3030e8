package af.hesab.app.merchant.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.merchant.parcel.ReportCreator;

/**
 * One row of the mini sales report. The parser stores the item name as title, the item count as
 * content and the unit price as url. Parcel layout is title, content, url.
 */
public class Report implements Parcelable {

    public String title;
    public String content;
    public String url;

    public Report() {
    }

    public Report(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public static final Creator<Report> CREATOR = new ReportCreator();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(url);
    }
}
