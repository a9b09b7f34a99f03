/*
 * Shows a sync-result panel with a title, an icon and "added", "deleted" and optionally "updated"
 * counts in two rows, one for the phone and one for the web. The constructor inflates the layout
 * and reads the title, icon and content type from XML attributes. It then loads the three label
 * strings that every count cell shares. The content type chooses which SyncSettings counters
 * setSyncCounts reads, and whether the updated cells are shown. Only Contacts shows and fills the
 * updated cells. Every setter returns this, so calls can be chained.
 */
package com.renratro.android.common.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.ResourceIds;

public class SyncCompleteView extends LinearLayout {



    /**
     * Label appended after each number, loaded once in the constructor and shared by the phone and
     * web added cells.
     */
    private String addedText;
    private String deletedText;
    private String updatedText;
    /**
     * Never null once constructed, because getContentType maps every int, including a missing
     * attribute, to a value.
     */
    private ContentType contentType;

    public SyncCompleteView(final Context context, final AttributeSet attrs) {
        // The third argument is passed on as the style argument of the full constructor.
        this(context, attrs, -1);
    }

    public SyncCompleteView(final Context context, final AttributeSet attrs, final int theme) {
        super(context, attrs, theme);

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as parent but not attached, so the root gets layout params generated
        // by this layout and is then added as the only child.
        View root = layoutInflater.inflate(ResourceIds.LayoutIds.sync_complete_view, this, false);
        addView(root);

        TypedArray styledAttributes = null;
        try {
            styledAttributes = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.SyncCompleteView);
            String title = styledAttributes.getString(ResourceIds.Styleable.SyncCompleteView_syncCompleteTitle);
            int icon = styledAttributes.getResourceId(ResourceIds.Styleable.SyncCompleteView_syncCompleteIcon, -1);
            // The content type must be set before setTitleAndIcon runs, because that method checks
            // it to decide whether to reveal the updated cells.
            this.contentType = ContentType.getContentType(styledAttributes.getInt(ResourceIds.Styleable.SyncCompleteView_syncCompleteContentType, -1));
            // A missing title or icon aborts construction; getResourceId returns the -1 default
            // when the icon attribute is absent.
            if (title != null && icon != -1) {
                this.setTitleAndIcon(title, icon);
            } else {
                throw new RuntimeException("You must provide the title, icon and contentType attributes in static declaration (xml)");
            }
        } finally {
            if (styledAttributes != null) {
                // The TypedArray is recycled even when the exception above is thrown.
                styledAttributes.recycle();
            }
        }

        this.addedText = context.getString(ResourceIds.StringIds.sync_complete_added);
        this.deletedText = context.getString(ResourceIds.StringIds.sync_complete_deleted);
        this.updatedText = context.getString(ResourceIds.StringIds.sync_complete_updated);
    }


    protected void setTitleAndIcon(String title, @DrawableRes int icon) {
        TextView titleText = (TextView)this.findViewById(ResourceIds.Id.sync_complete_content_title);
        titleText.setText(title);
        ImageView iconImage = (ImageView)this.findViewById(ResourceIds.Id.sync_complete_content_icon);
        iconImage.setImageResource(icon);
        // Only Contacts shows updated counts; for Photos and Videos the updated cells keep the
        // visibility set in the layout.
        if (this.contentType == ContentType.Contacts) {
            setUpdatedVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both updated cells to the given visibility and gives all six count cells zero width and
     * weight 3. Each row then splits its width by weight among the cells that are not GONE; with
     * the updated cell shown, each of the three cells gets a third. One params object is shared by
     * all six cells.
     */
    public SyncCompleteView setUpdatedVisibility(final int visibility) {
        getPhoneUpdatedTextView().setVisibility(visibility);
        getWebUpdatedTextView().setVisibility(visibility);

        TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f);
        getPhoneAddedTextView().setLayoutParams(params);
        getPhoneDeletedTextView().setLayoutParams(params);
        getPhoneUpdatedTextView().setLayoutParams(params);

        getWebAddedTextView().setLayoutParams(params);
        getWebDeletedTextView().setLayoutParams(params);
        getWebUpdatedTextView().setLayoutParams(params);
        return this;
    }

    /**
     * Reads the counters that match the content type. Photos and Videos set only the added and
     * deleted cells, while Contacts also sets the updated pair. The view is then invalidated so
     * the new text is drawn.
     */
    public SyncCompleteView setSyncCounts(SyncSettings syncConverter) {
        switch (this.contentType) {
            case Photos:
                setPhoneAddedCount(syncConverter.getNumImagesCreatedClient());
                setPhoneDeletedCount(syncConverter.getNumImagesDeletedClient());

                setWebAddedCount(syncConverter.getNumImagesCreatedServer());
                setWebDeletedCount(syncConverter.getNumImagesDeletedServer());
                break;
            case Videos:
                setPhoneAddedCount(syncConverter.getNumVideoCreatedClient());
                setPhoneDeletedCount(syncConverter.getNumVideoDeletedClient());

                setWebAddedCount(syncConverter.getNumVideoCreatedServer());
                setWebDeletedCount(syncConverter.getNumVideoDeletedServer());
                break;
            case Contacts:
                setPhoneAddedCount(syncConverter.getNumContactsCreatedClient());
                setPhoneDeletedCount(syncConverter.getNumContactsDeletedClient());
                setPhoneUpdatedCount(syncConverter.getNumContactsUpdatedClient());

                setWebAddedCount(syncConverter.getNumContactsCreatedServer());
                setWebDeletedCount(syncConverter.getNumContactsDeletedServer());
                setWebUpdatedCount(syncConverter.getNumContactsUpdatedServer());
        }
        invalidate();
        return this;
    }

    /**
     * Each count setter looks its TextView up again and writes "count label"; for example, 3 with
     * added label L shows "3 L".
     */
    public SyncCompleteView setPhoneAddedCount(int count) {
        getPhoneAddedTextView().setText(formatCount(count, this.addedText));
        return this;
    }

    public SyncCompleteView setPhoneDeletedCount(int count) {
        getPhoneDeletedTextView().setText(formatCount(count, this.deletedText));
        return this;
    }

    public SyncCompleteView setPhoneUpdatedCount(int count) {
        getPhoneUpdatedTextView().setText(formatCount(count, this.updatedText));
        return this;
    }

    public SyncCompleteView setWebAddedCount(int count) {
        getWebAddedTextView().setText(formatCount(count, this.addedText));
        return this;
    }

    public SyncCompleteView setWebDeletedCount(int count) {
        getWebDeletedTextView().setText(formatCount(count, this.deletedText));
        return this;
    }

    public SyncCompleteView setWebUpdatedCount(int count) {
        getWebUpdatedTextView().setText(formatCount(count, this.updatedText));
        return this;
    }

    @SuppressLint("DefaultLocale")
    protected String formatCount(final int count, final String appendText) {
        // Formatting uses the default locale, so the digits follow the device locale.
        return String.format("%d %s", count, appendText);
    }

    protected int getLayout() {
        return ResourceIds.LayoutIds.sync_complete_view;
    }

    /**
     * Every getter calls findViewById on each use; nothing is cached, so the ids must exist in the
     * inflated layout.
     */
    protected TextView getWebAddedTextView() {
        return (TextView)this.findViewById(ResourceIds.Id.added_on_web_textview);
    }

    protected TextView getWebDeletedTextView() {
        return (TextView)this.findViewById(ResourceIds.Id.deleted_on_web_textview);
    }

    protected TextView getPhoneAddedTextView() {
        return (TextView)findViewById(ResourceIds.Id.added_on_phone_textview);
    }

    protected TextView getPhoneDeletedTextView() {
        return (TextView)findViewById(ResourceIds.Id.deleted_on_phone_textview);
    }

    protected TextView getPhoneUpdatedTextView() {
        return (TextView)findViewById(ResourceIds.Id.edited_on_phone_textview);
    }

    protected TextView getWebUpdatedTextView() {
        return (TextView)findViewById(ResourceIds.Id.edited_on_web_textview);
    }


    private static enum ContentType {
        Contacts, Photos, Videos;

        /**
         * Maps the XML enum value: 0 gives Contacts, 1 gives Photos, and any other value,
         * including the -1 default for a missing attribute, gives Videos.
         */
        static ContentType getContentType(int contentTypeInt) {
            ContentType contentType;
            switch (contentTypeInt) {
                case 0:
                    contentType = Contacts;
                    break;
                case 1:
                    contentType = Photos;
                    break;
                default:
                    contentType = Videos;
                    break;
            }
            return contentType;
        }
    }
}
