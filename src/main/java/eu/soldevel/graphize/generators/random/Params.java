/*
 * Holds the options of the "random" command, which JCommander fills from the command line and the
 * generator in the same package reads directly from its fields. The validators reject a degree or
 * node count below 1 and a delta outside 0 to 1 while parsing. The rule that exactly one of node
 * count and data file must be given is checked later by the generator, not here.
 */
package eu.soldevel.graphize.generators.random;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import eu.soldevel.graphize.paramvalidators.BetweenZeroAndOneDoubleValueValidator;
import eu.soldevel.graphize.paramvalidators.OneOrGreaterIntValueValidator;

import java.util.ArrayList;
import java.util.List;

@Parameters(commandNames = "random", commandDescription = "Generates uniformly random graph")
public class Params {
    @Parameter(names = {"-d", "--node-degree"}, description = "Average node degree in a generated graph", required = true, validateValueWith = OneOrGreaterIntValueValidator.class)
    Integer averageNodeDegree;

    @Parameter(names = {"-D", "--delta-degree"}, description = "Possible variation of node degree (in percents) in a " +
            "generated graph. From 0 to 1 (inclusive). Specifies, how actual node degree differs from defined average " +
            "value with --node-degree option (+/- %).", validateValueWith = BetweenZeroAndOneDoubleValueValidator.class)
    double deltaConnections = 0.05;

    @Parameter(names = {"-n", "--num-nodes"}, description = "Number of nodes in a graph. Should be used only when " +
            "there is no data file specified.", validateValueWith = OneOrGreaterIntValueValidator.class)
    Integer numNodes;

    @Parameter(names = {"-f", "--data-file"}, description = "File with data for nodes. Each line contains data for " +
            "one node. First line have to be description of a data that will be added to " +
            "first line of a .gdf file. Values should be comma separated as in .gdf file. If first symbol of a line is " +
            "'#', the line is treated as a comment")
    String dataFile;

    /**
     * The generator reads only files.get(0) as the output path.
     */
    @Parameter(description = ".gdf output file", arity = 1, required = true)
    List<String> files = new ArrayList<String>();
}
