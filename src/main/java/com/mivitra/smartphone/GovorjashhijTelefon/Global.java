package com.mivitra.smartphone.GovorjashhijTelefon;

/**
 * Process-wide switches; they reset to these values when the process restarts.
 */
public class Global {

    /**
     * Turns on the MyLog output in CallReceiver and MyPhoneStateListener.
     */
    public static boolean onLog = true;
    // Уведомление приема сообщения
    public static int countRepeatArmSMS = 0;
    // Уведомление пропущенного звонка
    public static int countRepearArmCall = 0;
}
