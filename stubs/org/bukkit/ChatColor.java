// Stand-in for the Paper API's ChatColor: turns '&'-style colour codes into '§' codes.
package org.bukkit;

public final class ChatColor {

    /**
     * Paper also lowercases the code letter; this stub leaves it as it is.
     */
    public static String translateAlternateColorCodes(char code, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == code && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
            }
        }
        return new String(chars);
    }
}
