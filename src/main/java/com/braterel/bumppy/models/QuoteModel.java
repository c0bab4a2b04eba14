/*
 * Wraps one quote image URL so it can be passed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor handle the single field, and CREATOR rebuilds
 * instances.
 */
package com.braterel.bumppy.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A quote or poster image.
 */
public class QuoteModel implements Parcelable {
    private String quote_url;

    /**
     * The public empty constructor lets callers build an instance and set the URL afterwards.
     */
    public QuoteModel() {
    }

    private QuoteModel(Parcel in) {
        quote_url = in.readString();
    }

    public String getQuote_url() { return quote_url; }
    public void setQuote_url(String quote_url) { this.quote_url = quote_url; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quote_url);
    }

    /**
     * Returns 0 since no file descriptors are held.
     */
    @Override
    public int describeContents() { return 0; }

    public static final Creator<QuoteModel> CREATOR = new Creator<QuoteModel>() {
        @Override
        public QuoteModel createFromParcel(Parcel in) { return new QuoteModel(in); }

        @Override
        public QuoteModel[] newArray(int size) { return new QuoteModel[size]; }
    };
}
