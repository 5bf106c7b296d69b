/*
 * Stand-in for the Wear support library's WatchFaceStyle, used because that library is not served
 * here. A plain value holder built from the project's calls.
 */
package android.support.wearable.watchface;

import android.content.Context;

/**
 * How the system should show its own UI over a watch face.
 */
public class WatchFaceStyle {

    /** Notification cards peek in a short strip. */
    public static final int PEEK_MODE_SHORT = 1;

    /** A card's background shows only for interruptive notifications. */
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private final int mCardPeekMode;
    private final int mBackgroundVisibility;
    private final boolean mShowSystemUiTime;
    private final boolean mAcceptsTapEvents;

    private WatchFaceStyle(Builder builder) {
        mCardPeekMode = builder.mCardPeekMode;
        mBackgroundVisibility = builder.mBackgroundVisibility;
        mShowSystemUiTime = builder.mShowSystemUiTime;
        mAcceptsTapEvents = builder.mAcceptsTapEvents;
    }

    /** @return the card peek mode, one of the PEEK_MODE_ constants */
    public int getCardPeekMode() {
        return mCardPeekMode;
    }

    /** @return the card background visibility, one of the BACKGROUND_VISIBILITY_ constants */
    public int getBackgroundVisibility() {
        return mBackgroundVisibility;
    }

    /** @return whether the system draws its own time over the face */
    public boolean getShowSystemUiTime() {
        return mShowSystemUiTime;
    }

    /** @return whether the face receives tap commands */
    public boolean getAcceptsTapEvents() {
        return mAcceptsTapEvents;
    }

    /**
     * Builds a {@link WatchFaceStyle}; unset values are 0 / false.
     */
    public static class Builder {

        private int mCardPeekMode;
        private int mBackgroundVisibility;
        private boolean mShowSystemUiTime;
        private boolean mAcceptsTapEvents;

        /**
         * @param context the watch face service the style is for
         */
        public Builder(Context context) {
        }

        /** Sets the card peek mode (a PEEK_MODE_ constant). */
        public Builder setCardPeekMode(int peekMode) {
            mCardPeekMode = peekMode;
            return this;
        }

        /** Sets the card background visibility (a BACKGROUND_VISIBILITY_ constant). */
        public Builder setBackgroundVisibility(int visibility) {
            mBackgroundVisibility = visibility;
            return this;
        }

        /** Sets whether the system draws its own time over the face. */
        public Builder setShowSystemUiTime(boolean show) {
            mShowSystemUiTime = show;
            return this;
        }

        /** Sets whether the face receives tap commands. */
        public Builder setAcceptsTapEvents(boolean accepts) {
            mAcceptsTapEvents = accepts;
            return this;
        }

        /** @return the style holding the values set so far */
        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
