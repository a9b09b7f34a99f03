package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Kind of a suspicious (not malicious) object found by the scanner.
 */
@PublicAPI
public enum SuspiciousThreatType {
    BankCredential,
    BankSms,
    ScreenCapture,
    ReceiveSms,
    ReadSms,
    WriteSms,
    SendSms,
    DeviceAdmin,
    CanRootDevice,
    ReceiveSmsSamePort
}
