/*
 * Program entry point: registers each generator as a JCommander subcommand, parses the arguments,
 * and runs the generator whose name matches the parsed command. With no arguments or with help
 * set, it prints the logo, description and usage, then exits with -1.
 */
package eu.soldevel.graphize;

import com.beust.jcommander.JCommander;

import eu.soldevel.graphize.generators.clustered.ClusteredGenerator;
import eu.soldevel.graphize.generators.random.RandomGenerator;

import java.util.ArrayList;
import java.util.List;

public class Main {

    public static final String description = "Graph generator. Generates a graph and exports it to a .gdf file.\n" +
            "Written by Alex Example and Sam Sample.\n" +
            "\n" +
            "Note that command line arguments can be written to file and then loaded using @file syntax!";

    public final static String LOGO = "\n" +
            " ,----.                         ,--.     ,--.               " + "\n" +
            "'  .-./   ,--.--. ,--,--. ,---. |  ,---. `--',-----. ,---.  " + "\n" +
            "|  | .---.|  .--'' ,-.  || .-. ||  .-.  |,--.`-.  / | .-. : " + "\n" +
            "'  '--'  ||  |   \\ '-'  || '-' '|  | |  ||  | /  `-.\\   --. " + "\n" +
            " `------' `--'    `--`--'|  |-' `--' `--'`--'`-----' `----' " + "\n" +
            "                         `--'                               ";

    /**
     * Filled in the static block below, before main runs; the first generator whose name matches
     * the command is the one run.
     */
    public static List<Generator> registeredGenerators = new ArrayList<>();

    static {
        registeredGenerators.add(new ClusteredGenerator());
        registeredGenerators.add(new RandomGenerator());
    }

    public static void main(String[] args) {
        GeneralParams params = new GeneralParams();
        JCommander jc = new JCommander(params);
        for(Generator g : registeredGenerators) {
            jc.addCommand(g.getCommandName(), g.getCommandObject());
        }
        // Fills params and the chosen command's object, running their validators.
        jc.parse(args);

        if(args.length == 0 || (params.help != null && params.help)) {
            printLogo(true);
            jc.usage();
            System.exit(-1);
        }

        printLogo(false);

        // Null if no command was given; then no generator matches and main returns after printing
        // the logo.
        String command = jc.getParsedCommand();

        for(Generator g : registeredGenerators) {
            if(g.getCommandName().equals(command)) {
                g.generate();
                break;
            }
        }
    }

    /**
     * The description is printed only on the usage path.
     */
    public static void printLogo(boolean withDescription) {
        System.out.println(LOGO);
        System.out.println("Version " + new Version().getVersion("TEST!"));
        System.out.println("\n");
        if(withDescription) {
            System.out.println(description);
            System.out.println("\n");
        }
    }

}
