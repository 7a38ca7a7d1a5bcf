/*
 * Builds a clustered graph and writes it to a .gdf file. Nodes come from a count or a data file
 * and are split into consecutive blocks of nodesPerCluster nodes, the block index being the
 * cluster. They are linked within their block up to the local target, then to random nodes in
 * other blocks until each reaches the average degree. The local pass must run first because it
 * sets the cluster values the remote pass filters on. random and gdfHeader are state shared by the
 * private steps and are set during generate.
 */
package eu.soldevel.graphize.generators.clustered;

import com.beust.jcommander.ParameterException;

import eu.soldevel.graphize.GdfWriter;
import eu.soldevel.graphize.Generator;
import eu.soldevel.graphize.helpers.Console;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClusteredGenerator implements Generator {

    /**
     * JCommander fills this through getCommandObject before generate runs.
     */
    private Params params = new Params();

    /**
     * Stays null unless nodes come from a data file, so otherwise the nodedef line has only the
     * two fixed columns.
     */
    private String gdfHeader;

    private Random random;

    @Override
    public Object getCommandObject() {
        return params;
    }

    @Override
    public String getCommandName() {
        return "clustered";
    }

    @Override
    public void generate() {
        checkParameters();

        random = new Random(System.currentTimeMillis());

        List<ClusterNode> nodes = generateListOfNodes();

        // Rounded up so the blocks cover every node: 10 nodes in 3 clusters give 4 per block, as
        // 0-3, 4-7 and a shorter 8-9.
        int nodesPerCluster = (int)Math.ceil((double)nodes.size() / params.numClusters);
        // Rounding up favours local links: degree 4 with 0.25 remote gives ceil(4 * 0.75) = 3
        // local partners, leaving 1 for the remote pass.
        int localNodes = (int) Math.ceil(params.averageNodeDegree * (1-params.remoteNodeConnections));
        int totalNodes = nodes.size();

        connectLocally(nodes, nodesPerCluster, localNodes, totalNodes);
        connectRemotely(nodes, nodesPerCluster, totalNodes);

        // save to .gdf
        GdfWriter.printGraphToFile(nodes, params.fileName.get(0), gdfHeader);

        System.out.println("All done!");
    }

    private void connectRemotely(List<ClusterNode> nodes, int nodesPerCluster, int totalNodes) {
        System.out.println("Generating connections between clusters...");
        Console.updateProgressBar(0);
        double percentDone = 0;

        for(int i = 0; i < totalNodes; ++i) {
            ClusterNode p = nodes.get(i);
            int c = i / nodesPerCluster;
            // The nodes outside p's block. Once p is linked to all of them, it stays below the degree.
            int remoteNodes = totalNodes - Math.min(totalNodes - c * nodesPerCluster, nodesPerCluster);
            while(p.getConnections().size() < params.averageNodeDegree
                    && p.getConnections().stream().filter(f -> ((ClusterNode) f).getCluster() != c).count() < remoteNodes) {
                int nextCluster;
                do {
                    // Only blocks that hold nodes (10 nodes in 6 clusters give 5 blocks of 2), and of
                    // those only the ones that still hold a node p is not linked to.
                    nextCluster = random.nextInt((totalNodes - 1) / nodesPerCluster + 1);
                } while(nextCluster == c || p.getConnections().containsAll(
                        nodes.subList(nextCluster * nodesPerCluster, Math.min(totalNodes, (nextCluster + 1) * nodesPerCluster))));

                int begining = nextCluster * nodesPerCluster;
                // The last block can be shorter: with 10 nodes and 4 per block, block 2 begins at
                // 8 and m = min(2, 4) = 2.
                int m = Math.min(totalNodes - begining, nodesPerCluster);

                ClusterNode friend;
                do {
                    int connectWith = random.nextInt(m) + begining;
                    friend = nodes.get(connectWith);
                } while(p == friend || p.getConnections().contains(friend));

                p.connectTo(friend);
            }

            // Uses i before the increment, so the bar stays below 100 until finishProgressBar; it
            // is redrawn after each gain of over 2%.
            double nowDone = (double)i / totalNodes;
            if(nowDone > percentDone + 0.02) {
                percentDone = nowDone;
                Console.updateProgressBar(nowDone *100);
            }
        }
        Console.finishProgressBar();
    }

    private void connectLocally(List<ClusterNode> nodes, int nodesPerCluster, int localNodes, int totalNodes) {
        System.out.println("Generating connections between nodes in clusters...");
        Console.updateProgressBar(0);
        double percentDone = 0;

        for(int i = 0; i < totalNodes; ++i) {
            ClusterNode p = nodes.get(i);
            int c = i / nodesPerCluster;

            int begining = c * nodesPerCluster;
            int m = Math.min(totalNodes - begining, nodesPerCluster);
            // A block of m nodes gives each node at most m - 1 local partners.
            while(p.getConnections().size() < Math.min(localNodes, m - 1)) {
                ClusterNode friend;
                do {
                    int connectWith = random.nextInt(m) + begining;
                    friend = nodes.get(connectWith);
                } while(p == friend || p.getConnections().contains(friend));
                p.connectTo(friend);
            }
            // Set here for every node; connectRemotely reads it when counting p's links outside
            // its block.
            p.setCluster(c);

            double nowDone = (double)i / totalNodes;
            if(nowDone > percentDone + 0.02) {
                percentDone = nowDone;
                Console.updateProgressBar(nowDone *100);
            }
        }
        Console.finishProgressBar();
    }

    private List<ClusterNode> generateListOfNodes() {
        ArrayList<ClusterNode> list = new ArrayList<>();
        if(params.numNodes != null) {
            for (int i = 0; i < params.numNodes; i++) {
                ClusterNode n = new ClusterNode();
                n.setId(i);
                list.add(n);
            }
        } else {
            gdfHeader = GdfWriter.readDataFile(ClusterNode.class, list, params.dataFile);
        }

        return list;
    }

    /**
     * Passes only when exactly one of numNodes and dataFile is set; both null or both set throw.
     */
    private void checkParameters() {
        if((params.numNodes == null || params.dataFile == null) && (params.numNodes != null || params.dataFile != null))
            ;//ok
        else
            throw new ParameterException("You have to select either number of nodes or a file with data and not both. The generator will get number of nodes from data file!");
    }

}
