/*
 * Adapts the backup screen to the free tier, which is the Basic tier when hasTTE is false. On that
 * tier the photo and video toggles are unchecked and hidden, and the storage capacity text is
 * hidden. On other tiers these controls are shown, and the cloud status value is shown bold and
 * larger. Each method reads AppSettings again, so a tier change shows on the next call.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.graphics.Typeface;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.common.ui.fragment.BackupFragment;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.util.util.SpanUtils;

public class SprintBackupFragment extends BackupFragment
{
    @Override
    protected void updateToggleVisibility()
    {
        AppSettings appSettings = AppSettings.getInstance(getActivity());

        boolean isFreeTier = AppTierEnum.Basic == appSettings.getTier() && !appSettings.hasTTE();

        if (isFreeTier)
        {
            // Unchecking first means toggles that are hidden cannot stay switched on.
            photosToggle().getToggleButton().setChecked(false);
            videosToggle().getToggleButton().setChecked(false);
        }

        photosToggle().setVisibility(isFreeTier ? View.GONE : View.VISIBLE);
        videosToggle().setVisibility(isFreeTier ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setCloudStatusText(String statusText)
    {
        AppSettings appSettings = AppSettings.getInstance(getActivity());

        boolean isFreeTier = AppTierEnum.Basic == appSettings.getTier() && !appSettings.hasTTE();

        // A file storage limit of zero hides the text even on paid tiers; INVISIBLE keeps the
        // view's space in the layout, unlike GONE.
        if (isFreeTier || SyncSettings.create(getActivity()).getFileStorageLimit() == 0)
        {
            storageCapacityText().setVisibility(View.INVISIBLE);
        }
        else
        {
            //make the cloud status text a little bit bigger
            storageCapacityText().setVisibility(View.VISIBLE);
            String formatString = getString(R.string.cloud_status_text, statusText);
            // Only the status part of the formatted string is styled: bold, at an absolute size of
            // 55 pixels.
            CharSequence charSequence = SpanUtils.applySpans(formatString, statusText, new StyleSpan(Typeface.BOLD), new AbsoluteSizeSpan(55));
            storageCapacityText().setText(charSequence);
        }
    }

    @Override
    protected void updateStorageLabel()
    {
        // The visibility is set after the base update so the tier rule has the last word; unlike
        // setCloudStatusText, this checks only the tier and not the storage limit.
        super.updateStorageLabel();

        AppSettings appSettings = AppSettings.getInstance(getActivity());

        boolean isFreeTier = appSettings.getTier() == AppTierEnum.Basic && !appSettings.hasTTE();

        storageCapacityText().setVisibility(isFreeTier ? View.INVISIBLE : View.VISIBLE);
    }
}
