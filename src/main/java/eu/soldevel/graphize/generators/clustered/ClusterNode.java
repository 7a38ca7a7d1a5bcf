/*
 * Node carrying a cluster index; setting it also sets the inherited label to that number as text.
 */
package eu.soldevel.graphize.generators.clustered;

import eu.soldevel.graphize.Node;

public class ClusterNode extends Node {

    private int cluster;

    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
        label = Integer.toString(cluster);
    }
}
