package com.dorrarex.components.cloudinfo;

/**
 * Size of the cloud bases as the cloud service reports it. The service is outside this
 * repository, so the size is 0.
 */
public final class CloudInfoService {

    public long getCloudInfo() {
        return 0L;
    }
}
