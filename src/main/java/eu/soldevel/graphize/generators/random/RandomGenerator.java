/*
 * Implements the "random" command. It first checks that exactly one of node count and data file
 * was given, then creates the nodes, either numbered from 0 or loaded from the data file together
 * with a .gdf header. It then links each node to randomly chosen others until the node reaches a
 * degree drawn near the requested average, and writes the graph to the first output path. The
 * Params instance is handed out through getCommandObject so the parser can fill it before generate
 * runs. gdfHeader stays null when nodes are numbered rather than loaded.
 */
package eu.soldevel.graphize.generators.random;

import com.beust.jcommander.ParameterException;

import eu.soldevel.graphize.GdfWriter;
import eu.soldevel.graphize.Generator;
import eu.soldevel.graphize.Node;
import eu.soldevel.graphize.helpers.Console;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomGenerator implements Generator {

    /**
     * Fraction of the node count allowed as random draws per connection before falling back to a
     * full scan; with 100 nodes the fallback starts on the 21st try.
     */
    private static final double MAX_TRIES_PERCENT = 0.2;
    private String gdfHeader;
    private Random random;
    private Params params = new Params();

    @Override
    public Object getCommandObject() {
        return params;
    }

    @Override
    public String getCommandName() {
        return "random";
    }

    @Override
    public void generate() {
        checkParameters();
        // Seeded from the clock, so each run produces a different graph.
        random = new Random(System.currentTimeMillis());

        List<Node> nodes = generateListOfNodes();
        final int totalNodes = nodes.size();

        connectRandomly(nodes, totalNodes);

        GdfWriter.printGraphToFile(nodes, params.files.get(0), gdfHeader);

        System.out.println("All done!");
    }

    private void connectRandomly(List<Node> nodes, final int totalNodes) {
        System.out.println("Generating connections between nodes in a graph...");
        Console.updateProgressBar(0);

        double percentDone = 0;

        for (int i = 0; i < totalNodes; i++) {
            Node node = nodes.get(i);

            // With average 10 and delta 0.3 the range is 3, and actualDegree is 10 + nextInt(6) -
            // 3, that is 7 to 12. A range that truncates to 0 gives exactly the average and also
            // avoids nextInt(0), which throws.
            final int varianceRange = (int) (params.averageNodeDegree * params.deltaConnections);
            final int actualDegree = varianceRange > 0
                    ? params.averageNodeDegree + random.nextInt(varianceRange * 2) - varianceRange
                    : params.averageNodeDegree;

            // The label lets the fallback leave this node's whole filling loop when no candidate
            // is left, not only the inner retry loop.
            fill:
            while (node.getConnections().size() < actualDegree) {
                Node friend;
                int tries = 0;

                // A candidate is rejected if it is this node, is already a neighbour, or already
                // has the capped number of connections. When the search gives up, the friend is
                // drawn from the nodes still acceptable; with none left, this node keeps what it has.
                do {
                    // Cap example: average 10 and delta 0.3 give 13, so a candidate already
                    // holding 13 connections is drawn again.
                    friend = nodes.get(random.nextInt(totalNodes));
                    tries++;

                    if (tries > totalNodes * MAX_TRIES_PERCENT) {
                        List<Node> acceptable = nodes.stream().filter(f -> f != node && !node.getConnections().contains(f)
                                && f.getConnections().size() < params.averageNodeDegree * (1 + params.deltaConnections)).toList();
                        if (acceptable.isEmpty()) {
                            break fill;
                        }
                        friend = acceptable.get(random.nextInt(acceptable.size()));
                        // This plain break leaves only the do-while and skips its condition, which
                        // the filtered candidate already meets.
                        break;
                    }
                } while (
                    friend == node ||
                            node.getConnections().contains(friend) ||
                            friend.getConnections().size() >= params.averageNodeDegree * (1 + params.deltaConnections)
                );

                node.connectTo(friend);
            }

            // Progress is computed from i before this node is counted. It is printed only after
            // rising more than two percentage points, to limit output, and finishProgressBar
            // prints the final 100%.
            double nowDone = (double) i / totalNodes;

            if (nowDone > percentDone + 0.02) {
                percentDone = nowDone;
                Console.updateProgressBar(nowDone * 100);
            }
        }

        Console.finishProgressBar();
    }

    private void checkParameters() {
        // Both sources set, or both missing, is rejected before any nodes are built.
        if ((params.numNodes != null && params.dataFile != null) || (params.numNodes == null && params.dataFile == null)) {
            throw new ParameterException("You have to select either number of nodes or a file with data " +
                    "and not both. The generator will get number of nodes from data file!");
        }
    }

    private List<Node> generateListOfNodes() {
        ArrayList<Node> list = new ArrayList<Node>();

        if (params.numNodes != null) {
            for (int i = 0; i < params.numNodes; i ++) {
                Node n = new Node();
                n.setId(i);
                list.add(n);
            }
        } else {
            // The returned string is kept and later passed to GdfWriter as the header of the
            // output file.
            gdfHeader = GdfWriter.readDataFile(Node.class, list, params.dataFile);
        }

        return list;
    }

}
