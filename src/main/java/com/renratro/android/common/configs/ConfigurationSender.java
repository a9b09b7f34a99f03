package com.renratro.android.common.configs;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.app.prefs.UserDefinedSettings;
import com.renratro.android.common.service.AgentConfigurationSenderService;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/** Implementation of {@link ConfigurationWriter} that stores configuration changes and passes them to {@link AgentConfigurationSenderService}.*/
public class ConfigurationSender implements ConfigurationWriter
{

    private static final Logger logger = LoggerFactory.a(ConfigurationSender.class);

    /** Context of the service.*/
    private Context context;

    /** Storage object where configuration changes are stored.*/
    private UserDefinedSettings configStore;

    /**
     * Create an instance of object providing given context of the calling service or
     * controller.
     * @param context context of the service or controller.
     */
    public ConfigurationSender(Context context)
    {
        this.context = context;
        configStore = UserDefinedSettings.create(context);
    }

    /** {@inheritDoc} */
    @Override
    public void set(String key, Object value)
    {
        // String.valueOf stores the text "null" for a null value, while the service receives a
        // real null.
        String valueString = String.valueOf(value);
        configStore.set(key, valueString);

        String stringValue = value == null ? null : value.toString();
        sendToService(AgentConfigurationSenderService.ConfigurationAction.Post, key, stringValue);
    }

    @Override
    public void remove(String key)
    {
        // Removal stores the default value rather than deleting the key.
        configStore.set(key, UserDefinedSettings.defaultValue);
        sendToService(AgentConfigurationSenderService.ConfigurationAction.Delete, key, null);
    }

    private void sendToService(AgentConfigurationSenderService.ConfigurationAction action, String key, String value)
    {
        try
        {
            Intent agentConfigurationSenderIntent = new Intent(context, AgentConfigurationSenderService.class);
            // The action travels as its string form, so the receiving service must parse the same
            // name.
            agentConfigurationSenderIntent.putExtra("ConfigurationAction", "" + action);
            agentConfigurationSenderIntent.putExtra("ConfigurationKey", key);
            agentConfigurationSenderIntent.putExtra("ConfigurationValue", value);

            // A failed start is only logged. The local store is already updated at this point, so
            // it can differ from what the service received.
            context.startService(agentConfigurationSenderIntent);
        }
        catch (Exception e)
        {
            logger.d( "Unable to start AgentConfigurationSenderService", e);
        }
    }
}
