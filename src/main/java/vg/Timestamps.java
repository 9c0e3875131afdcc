package vg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Timestamps {
    /**
     * The current local date and time, as "dd/MM/yyyy HH:mm".
     */
    public static String currentTime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
    }
}
