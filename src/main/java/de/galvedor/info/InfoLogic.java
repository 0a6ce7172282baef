/*
 * Pure conversions for the info commands: Minecraft yaw to a compass bearing and one of eight
 * direction names, and millisecond spans to a short day/hour/minute string.
 */
package de.galvedor.info;

/** Reine Berechnungen für Himmelsrichtungen und Dauer-Formatierung. */
final class InfoLogic {
    private InfoLogic() {}

    private static final String[] DIRS = {
            "Norden", "Nordosten", "Osten", "Südosten", "Süden", "Südwesten", "Westen", "Nordwesten"};

    /** Kompass-Grad (0 = Norden, 90 = Osten) aus der Blick-Yaw. */
    static int bearing(float yaw) {
        // Minecraft yaw 0 faces south, so adding 180 makes north 0. Java's % keeps the sign, hence
        // the fix-up below: yaw -270 gives -90, then 270.
        double b = (yaw + 180.0) % 360.0;          // 0 = Norden
        if (b < 0) b += 360.0;
        // The final % 360 folds a bearing such as 359.6, which rounds to 360, back to 0.
        return (int) Math.round(b) % 360;
    }

    static String direction(float yaw) {
        int b = bearing(yaw);
        // Rounding to 45° sectors plus % 8 wraps bearings from 338 up to north, e.g. 340/45 = 7.56
        // rounds to 8, giving index 0.
        int index = (int) Math.round(b / 45.0) % 8;
        return DIRS[index];
    }

    /** Formatiert eine Dauer in Millisekunden als „2d 3h 5m". */
    public static String duration(long ms) {
        // Negative spans clamp to zero and seconds are dropped. Zero units are skipped, but an
        // all-zero span still prints 0m, and 3600000 ms gives 1h.
        long s = Math.max(0, ms / 1000);
        long d = s / 86400; s %= 86400;
        long h = s / 3600; s %= 3600;
        long m = s / 60;
        StringBuilder sb = new StringBuilder();
        if (d > 0) sb.append(d).append("d ");
        if (h > 0) sb.append(h).append("h ");
        if (m > 0 || sb.length() == 0) sb.append(m).append("m");
        return sb.toString().trim();
    }
}
