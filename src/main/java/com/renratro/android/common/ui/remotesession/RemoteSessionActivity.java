/*
 * Screen with one button that asks the service for a remote access session on a background thread
 * and shows the outcome in a text view. Each click starts a new SessionTask. requestSession reads
 * the security session ID from the app preferences and calls the API service. showResult then runs
 * on the UI thread and shows "error" for no response, "sent" on success, or the response's error
 * text.
 */
package com.renratro.android.common.ui.remotesession;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.servicecommon.ama.service.PssApiService;
import com.renratro.android.servicecommon.ama.service.models.RemoteAccessSessionResponseModel;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.UUID;

public class RemoteSessionActivity extends BaseActionBarHeader {

	private TextView responseText;
	private View startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.layout_remotesessionactivity);
		startButton = findViewById(ResourceIds.Id.button_startsession);
		responseText = (TextView) findViewById(ResourceIds.Id.txt_response);
		startButton.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == ResourceIds.Id.button_startsession) {
				// execute() passes no parameters, so params is empty and requestSession does not
				// use it.
				new SessionTask().execute();
			}
		}
	};

	private class SessionTask extends AsyncTask<String, Integer, RemoteAccessSessionResponseModel> {

		@Override
		protected RemoteAccessSessionResponseModel doInBackground(String... params) {
			return requestSession(params);
		}

		@Override
		protected void onPostExecute(RemoteAccessSessionResponseModel result) {
			showResult(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			publishProgressValues(values);
		}

		protected void publishProgressValues(Integer... values) {

		}

		protected RemoteAccessSessionResponseModel requestSession(String... params) {
			// UUID.fromString throws IllegalArgumentException for a stored ID that is not in UUID
			// form, which fails the task before any request; the parsed ID is sent in canonical
			// string form.
			UUID securityId = UUID.fromString(InstanceRegistry.getInstance().get(AppPrefs.class).getSecuritySessionId());
			PssApiService service = (PssApiService) ServiceRegistry.getInstance().get(PssApiService.class);
			return service.requestRemoteSession(securityId.toString());
		}

		protected void showResult(RemoteAccessSessionResponseModel result) {
			if(result == null){
				responseText.setText("error");
				return;
			}
			if (result.IsSuccess)
				responseText.setText("sent");
			else
				responseText.setText(result.Error);

		}
	}
}
