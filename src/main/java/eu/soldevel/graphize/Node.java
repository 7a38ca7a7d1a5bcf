package eu.soldevel.graphize;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of an undirected graph. Each call of connectTo adds one link, recorded by both nodes.
 */
public class Node {
    private int id;
    private String data;
    protected String label;
    private List<Node> connections = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Node> getConnections() {
        return connections;
    }

    public void connectTo(Node friend) {
        connections.add(friend);
        friend.connections.add(this);
    }
}
