/*
 * Dialog fragment whose content depends on the chat life cycle state. SHOW_PLUS_MENU builds a
 * two-item menu that launches either the camera or the gallery, and SHOW_PHOTO_ALERT builds a send
 * confirmation showing the photo thumbnail. The state is saved in the instance bundle, so a
 * recreated fragment rebuilds the same dialog even after StateHandler has moved on. Each exit path
 * (choice, cancel, dismiss or a missing thumbnail) sets the shared state back to IN_CHAT. The
 * camera path stores the target file path in the chat service before launching, and the host
 * activity receives the result under request code 1 (camera) or 2 (gallery).
 */
package com.evdedex.mobile.android.ui.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.service.chat.LocalizedStringsHandler;
import com.evdedex.mobile.android.ui.DimensionHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlusMenuFragment extends DialogFragment
{

	/**
	 * Resolved once when the class loads; createImageFile creates the directory if it does not
	 * exist.
	 */
	public static final String photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/LPMobile";

	// Key of the chat life cycle state in the saved instance state
	private final String stateKey = "dialog_state_name";
	private DimensionHelper layoutHelper;

	/**
	 * Null until onCreateDialog fills it from the saved bundle or from StateHandler.
	 */
	StateHandler.ChatLifeCycle chatLifeCycleState = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getActivity() != null)
		{
			layoutHelper = new DimensionHelper(getActivity());
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The saved value wins because buildPhotoAlertDialog sets StateHandler to IN_CHAT at once.
		// After a rotation the global state would no longer say SHOW_PHOTO_ALERT.
		if (savedInstanceState != null)
		{
			chatLifeCycleState = (StateHandler.ChatLifeCycle) savedInstanceState.getSerializable(stateKey);
		}
		if (chatLifeCycleState == null)
		{
			chatLifeCycleState = StateHandler.getChatLifeCycle();
		}

		// Set again here because onCreate skips it when there is no activity, and
		// buildPhotoAlertDialog needs it for dp padding.
		layoutHelper = new DimensionHelper(getActivity());

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());

		// Any state other than the two handled below leaves dialog null.
		Dialog dialog = null;
		if (chatLifeCycleState == StateHandler.ChatLifeCycle.SHOW_PLUS_MENU)
		{
			dialog = buildMenuDialog(builder);
		}
		else if (chatLifeCycleState == StateHandler.ChatLifeCycle.SHOW_PHOTO_ALERT)
		{
			if (Logger.isDebugEnabled())
			{
				Logger.debug("<START CHAT ALERT DIALOG> Handle photo sharing alert");
			}
			Bitmap photo = ((ChatMainActivity) getActivity()).getChatService().getThumbnail();
			// Without a thumbnail there is nothing to confirm. The user gets a toast, the state
			// resets, and setShowsDialog(false) makes the fragment stop acting as a dialog.
			if (photo != null)
			{
				dialog = buildPhotoAlertDialog(builder, photo);
			}
			else
			{
				if (Logger.isDebugEnabled())
				{
					Logger.debug("<ChatAlertFragment.onCreateDialog> Failed to retrieved the photo for sharing, from path: " + ((ChatMainActivity) getActivity()).getChatService().getPhotoPath());
				}

				String confirmationMessage = LocalizedStringsHandler.getString("PhotoSharing.AttachFailedAlert");
				ChatUtils.showValidationToast(getActivity(), confirmationMessage, "photo_sharing", Toast.LENGTH_LONG);

				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
				super.setShowsDialog(false);
			}
		}

		if (dialog != null)
		{
			// On dismiss, reset the chat life cycle state to IN_CHAT
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{

				@Override
				public void onDismiss(DialogInterface dialogInterface)
				{
					StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
				}
			});
		}
		return dialog;
	}

	private Dialog buildMenuDialog(AlertDialog.Builder builder)
	{
		// Item order fixes the `which` values below: 0 is take photo, 1 is upload photo.
		builder.setItems(new CharSequence[] { LocalizedStringsHandler.getString("PhotoSharing.PlusMenuButtonTakePhoto"),
				LocalizedStringsHandler.getString("PhotoSharing.PlusMenuButtonUploadPhoto") }, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == 0)
				{// Take Photo
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// resolveActivity returns null when no app can capture images; in that case
					// nothing is launched and only the state reset below runs.
					if (intent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null)
					{

						File imageFile = null;
						try
						{
							// createImageFile also stores the new file's path in the chat service,
							// so the photo can be found after the camera returns.
							imageFile = createImageFile();
						}
						catch (IOException e)
						{
							// no file, so no photo is taken
						}

						if (imageFile != null)
						{
							// EXTRA_OUTPUT makes the camera write the full image into the prepared
							// file rather than returning only a small bitmap.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
							// Started on the activity, not the fragment, so the activity's result
							// handler receives request code 1.
							getActivity().startActivityForResult(intent, 1);
							StateHandler.setTabClicked(true);
						}
					}
				}
				else if (which == 1)
				{ // upload Photo
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					// The gallery picker result reaches the activity under request code 2.
					getActivity().startActivityForResult(intent, 2);
					StateHandler.setTabClicked(true);
				}
				// Runs for both choices, and also when the camera could not be launched.
				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
			}
		});

		// Back press or a tap outside the menu also returns the state to IN_CHAT.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
			}
		});

		return builder.create();
	}

	/**
	 * photo is final so the send listener can pass the same bitmap that the preview shows.
	 */
	private Dialog buildPhotoAlertDialog(AlertDialog.Builder builder, final Bitmap photo)
	{
		if (Logger.isDebugEnabled())
		{
			Logger.debug("<ChatAlertFragment.showPhotoSharingAlert> Show alert for sending photo sharing");
		}
		String title = LocalizedStringsHandler.getString("PhotoSharing.AttachConfirmationBody");
		String sendLabel = LocalizedStringsHandler.getString("PhotoSharing.AttachConfirmationSend");
		String cancelLabel = LocalizedStringsHandler.getString("PhotoSharing.AttachConfirmationDontSend");

		TextView messageTextView = new TextView(getActivity());
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		messageTextView.setText(title);
		messageTextView.setGravity(Gravity.CENTER);
		// Unlike the loading screen, padding here goes through DimensionHelper in dp, so it scales
		// with screen density.
		layoutHelper.setPaddingDp(messageTextView, 25, 20, 25, 20);

		ImageView imageView = new ImageView(getActivity());
		imageView.setImageBitmap(photo);
		layoutHelper.setPaddingDp(imageView, 10, 10, 10, 25);

		LinearLayout layout = new LinearLayout(getActivity());

		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(messageTextView);
		layout.addView(imageView);

		builder.setView(layout);

		builder.setPositiveButton(sendLabel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Sending hands the previewed bitmap to the activity's chatController.
				if (Logger.isDebugEnabled())
				{
					Logger.debug("<ChatAlertFragment.showPhotoSharingAlert> Send photo sharing");
				}
				((ChatMainActivity) getActivity()).chatController.sendPhoto(photo);
			}
		});
		builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener()
		{

			// Declining clears the stored photo path to an empty string and deletes temporary
			// files, so the declined photo is not picked up later.
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// No need to send anything
				((ChatMainActivity) getActivity()).getChatService().setPhotoPath("");
				ServiceHelper.clearTempFiles();
			}
		});

		// Cancelling the alert performs the same cleanup as pressing the negative button.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				((ChatMainActivity) getActivity()).getChatService().setPhotoPath("");
				ServiceHelper.clearTempFiles();
			}
		});

		// Reset happens as soon as the alert is built, before the user answers; the saved instance
		// state keeps this fragment's own copy.
		StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);

		return builder.create();
	}

	private File createImageFile() throws IOException
	{
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";

		File photosDirectory = new File(photoDirectory);
		// If the directory still cannot be created, createTempFile throws IOException. The menu
		// click handler catches it and launches no camera.
		if (!photosDirectory.exists())
		{
			photosDirectory.mkdirs();
		}
		File image = File.createTempFile(imageFileName, ".jpg", photosDirectory);
		((ChatMainActivity) getActivity()).getChatService().setPhotoPath(image.getAbsolutePath());
		if (Logger.isDebugEnabled())
		{
			String mCurrentPhotoPath = image.getAbsolutePath();
			Logger.debug("<PlusMenuFragment.createImageFile> Current Photo Path: " + mCurrentPhotoPath);
		}
		return image;
	}

	/**
	 * Only the photo alert has a pending file to discard; both dialog states reset to IN_CHAT.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		if (chatLifeCycleState == StateHandler.ChatLifeCycle.SHOW_PHOTO_ALERT)
		{
			((ChatMainActivity) getActivity()).getChatService().setPhotoPath("");
			ServiceHelper.clearTempFiles();
		}
		StateHandler.setChatLifeCycle(StateHandler.ChatLifeCycle.IN_CHAT);
	}

	@Override
	public void onDestroyView()
	{
		if (Logger.isDebugEnabled())
		{
			Logger.debug("<PlusMenuFragment.onDestroyView> Destroy alert dialog for chat state: " + chatLifeCycleState);
		}

		// For a retained fragment, clearing the dismiss message stops the dialog from sending its
		// dismiss callback while the view is torn down.
		if (getDialog() != null && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved so onCreateDialog rebuilds the same kind of dialog after recreation.
		outState.putSerializable(stateKey, chatLifeCycleState);
	}
}
