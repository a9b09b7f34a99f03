package com.renratro.android.pss.remote.longlasting;

public class IsolatedLongLastingService extends LongLastingService {
    // IsolatedLongLastingService is used when ConfigurationManager says to launch services using a different process (StartLongLastingServiceAsDifferentProcess)
}
