/*
 * Static console helpers that share one Scanner on standard input and print to standard output.
 * They provide prompts that read a one-line reply, a joiner for option lists, and a text progress
 * bar redrawn in place with carriage returns. A series of updateProgressBar calls should end with
 * finishProgressBar, which draws the full bar and prints the newline that the updates leave out.
 */
package eu.soldevel.graphize.helpers;

import java.io.PrintStream;
import java.util.Scanner;

public class Console {
    private static final int PROGRESS_BAR_LENGTH = 40;

    /**
     * One shared Scanner, so every prompt reads from the same buffered input.
     */
    public static final Scanner in = new Scanner(System.in);
    public static final PrintStream out = System.out;

    public static String prompt(String question, String[] values) {
        out.print(question);
        out.print(" [");
        out.print(join("/", values));
        out.print("]: ");

        // Loops until the reply matches one of values, ignoring case. An empty reply picks
        // values[0] as the default, and the result is always lower case.
        while (true) {
            String input = in.nextLine().trim().toLowerCase();

            if (input.isEmpty()){
                return values[0].toLowerCase();
            }

            for (int i = 0; i < values.length; i++) {
                if (input.equals(values[i].toLowerCase())) {
                    return input;
                }
            }
        }
    }

    public static String promptInput(String question) {
        out.print(question);
        out.print(" ");

        return in.nextLine();
    }

    public static String join(String separator, String... s) {
        StringBuffer sb = new StringBuffer();
        // Needs at least one element, since s[0] is read before the loop.
        sb.append(s[0]);

        for (int i = 1; i < s.length; i++) {
            sb.append(separator);
            sb.append(s[i]);
        }

        return sb.toString();
    }

    public static void updateProgressBar(double val) {
        updateProgressBar(val, PROGRESS_BAR_LENGTH);
    }

    public static void updateProgressBar(double val, int length) {
        // Clamped to 0..99 so that only finishProgressBar ever shows 100%.
        val = Math.min(val, 99);
        val = Math.max(val, 0);

        out.print("\r[");

        // One cell is taken by the '>' tip: at 50 with length 40, this gives 19 '=', then '>',
        // then 20 spaces, keeping the bar 40 wide.
        int charactersToPrint = Math.max((int) (val / 100 * length) - 1, 0);

        for (int i = 0; i < charactersToPrint; i++) {
            out.print("=");
        }

        out.print(">");

        for (int i = 0; i < length - charactersToPrint - 1; i++) {
            out.print(" ");
        }

        out.print(String.format("] %.0f", val));
        out.print("%");
    }

    public static void finishProgressBar() {
        finishProgressBar(PROGRESS_BAR_LENGTH);
    }

    public static void finishProgressBar(int length) {
        out.print("\r[");

        for (int i = 0; i < length; i++) {
            out.print("=");
        }

        out.println("] 100% -- Done!");
    }

}
