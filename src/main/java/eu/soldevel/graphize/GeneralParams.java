/*
 * Global options; help stays null unless -h or --help is given.
 */
package eu.soldevel.graphize;

import com.beust.jcommander.Parameter;

public class GeneralParams {
    @Parameter(names = {"-h", "--help"}, description = "Prints usage")
    Boolean help;
}
