/*
 * Shared entity carrying an AnonymousId, a status, a question string and the PrintScreen byte
 * array; it is routed under the listener path "aqe" and supplies a null key.
 */
package com.renratro.android.pss.sharedentities.azureshared;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.UUID;

public class AskQuestionEvent extends SharedEntity {    
    
    private static final long serialVersionUID = 7753885442389201866L;
    
    public UUID AnonymousId;
    /**
     * Starts at 0 unless the sender sets it.
     */
    public int Status = 0;
    public String Question;
    public byte[] PrintScreen;
    
    public AskQuestionEvent()
    {
    }

    @Override
    public String getListenerUrlPath() {
        return "aqe";
    }

    @Override
    public String getKey() {
        return null;
    }

}
