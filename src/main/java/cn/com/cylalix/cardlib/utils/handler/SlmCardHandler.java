package cn.com.cylalix.cardlib.utils.handler;

/**
 * Interface for ISO 7816-4 APDU command send/receive implementation for RFID communication, such
 * as SmartCard or NFC.
 * */
public abstract class SlmCardHandler extends BaseCardHandler {
}
