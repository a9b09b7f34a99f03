package com.norsavia.core;

/**
 * The parser for systems before the platform's SmsMessage; the PDUs are GSM ones either way.
 */
public class GsmSmsParser extends SmsParser {
}
