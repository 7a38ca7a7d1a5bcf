package eu.soldevel.graphize;

/**
 * A graph generator that Main exposes as a command-line subcommand named by getCommandName.
 */
public interface Generator {
    /**
     * @return Command parameters object instance, used by JCommander to populate and validate command parameters
     */
    public Object getCommandObject();

    /**
     * @return Name of the command
     */
    public String getCommandName();

    /**
     * Generates the graph and exports it to a file
     */
    public void generate();
}
