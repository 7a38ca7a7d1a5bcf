/*
 * Runs the program end to end in a separate JVM and checks the graph files it writes. run starts
 * the child in the temporary folder, writes and closes its standard input, and stores the exit
 * code and the console text in fields. read then parses the written file into node lines and a
 * neighbour map, which the tests and checkDegreeFour inspect. Each test must call run before read,
 * because read opens the file the last run wrote, and each call replaces the fields the one before
 * it set.
 */
package eu.soldevel.graphize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program as a child process in a temporary folder, with its standard input written and
 * closed, as a user starts it. Graphs are random, so only what holds for every run is checked.
 */
class MainTest {
    private static final String NODEDEF = "nodedef>name VARCHAR,label VARCHAR";
    /**
     * The '#' lines and blank lines are dropped while the header row joins the node definition, so
     * DATA_NODES keeps only the four rows, each led by its index twice.
     */
    private static final String DATA = "# people\n\nage INT,city VARCHAR\n20,Paris\n# moved\n30,Rome\n\n40,Oslo\n50,Lima\n";
    private static final List<String> DATA_NODES = List.of("0,0,20,Paris", "1,1,30,Rome", "2,2,40,Oslo", "3,3,50,Lima");

    /**
     * The folder is new and empty for each test, and the child runs in it, so relative file names
     * in arguments and answers resolve there.
     */
    @TempDir
    Path dir;

    /**
     * These fields hold only the results of the latest run and read call.
     */
    private int exitCode;
    private String output;
    private List<String> nodes;
    private Map<String, List<String>> neighbours;

    private void run(String input, String... args) throws Exception {
        // The child uses the same java executable and class path as the test JVM, so it finds Main
        // and everything Main loads.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(List.of(args));
        Path console = dir.resolve("console.txt");
        // Standard error is merged into the console file, so exception names such as
        // ParameterException show up in output. Writing to a file also keeps a chatty child from
        // blocking on a full pipe.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(console.toFile()).start();
        process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing the input gives end of stream, so a prompt with no answer left cannot wait
        // forever.
        process.getOutputStream().close();
        // A run that passes 60 seconds is killed. The waitFor below then returns the exit code of
        // the killed child, so a hang shows up as a failed assertion and does not stall the test.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        exitCode = process.waitFor();
        output = Files.readString(console);
    }

    /** Reads a written graph: its node lines, and each node's neighbours as its edge lines name them. */
    private void read(String file, String nodedef) throws Exception {
        List<String> lines = Files.readAllLines(dir.resolve(file));
        // The node lines lie between the nodedef header and the edgedef header. If no edgedef line
        // exists, indexOf returns -1 and subList throws.
        assertEquals(nodedef, lines.get(0));
        int edgedef = lines.indexOf("edgedef>node1 VARCHAR,node2 VARCHAR");
        nodes = lines.subList(1, edgedef);
        neighbours = new HashMap<>();
        // The key is the first field, which is the node's name.
        nodes.forEach(node -> neighbours.put(node.split(",")[0], new ArrayList<>()));
        for (String edge : lines.subList(edgedef + 1, lines.size())) {
            String[] ends = edge.split(",");
            assertEquals(2, ends.length, edge);
            assertTrue(neighbours.containsKey(ends[0]) && neighbours.containsKey(ends[1]), edge);
            // Only the direction the line names is stored, so a node lists a neighbour only if an
            // edge line starts with that node.
            neighbours.get(ends[0]).add(ends[1]);
        }
    }

    /**
     * These are the node lines of a generated graph with no data. For example, 3 gives "0,0",
     * "1,1" and "2,2".
     */
    private static List<String> idNodes(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i + "," + i);
        }
        return list;
    }

    @Test
    void usageWithNoArgumentsOrHelp() throws Exception {
        // Both an empty argument list and --help must print both usage sections and exit with 255.
        for (String[] args : new String[][]{{}, {"--help"}}) {
            run("", args);
            assertEquals(255, exitCode);
            assertTrue(output.contains("Version TEST!"), output);
            assertTrue(output.contains(Main.description), output);
            assertTrue(output.contains("Usage: clustered") && output.contains("--num-clusters"), output);
            assertTrue(output.contains("Usage: random") && output.contains("--delta-degree"), output);
        }
    }

    @Test
    void randomGraphFromNodeCount() throws Exception {
        run("", "random", "-n", "20", "-d", "4", "out.gdf");
        assertEquals(0, exitCode, output);
        // The console text must end with "All done!" once the trailing newline is trimmed.
        assertTrue(output.contains("100% -- Done!") && output.trim().endsWith("All done!"), output);
        read("out.gdf", NODEDEF);
        assertEquals(idNodes(20), nodes);
        checkDegreeFour();

        // 5 nodes leave each search one draw that counts, and must still make the complete graph.
        run("", "random", "-n", "5", "-d", "4", "full.gdf");
        read("full.gdf", NODEDEF);
        checkDegreeFour();
    }

    /**
     * -d 4 with the default delta gives every node a target of exactly 4, and a node takes partners
     * while it has fewer than 4.2. A node is short only when every node it is not linked to is full.
     */
    private void checkDegreeFour() {
        neighbours.forEach((node, friends) -> {
            // A node must not be linked to itself.
            assertFalse(friends.contains(node), node + " " + friends);
            // A node must not have a duplicate link: the list and its set must have the same size.
            assertEquals(friends.size(), Set.copyOf(friends).size(), node + " " + friends);
            // A node at 4 is still below 4.2, so it can take one more partner and reach 5, but no
            // more than that.
            assertTrue(friends.size() <= 5, node + " " + friends);
            // A node with fewer than 4 partners is allowed only if every other node is already its
            // neighbour or holds 5.
            neighbours.forEach((other, theirs) -> assertTrue(friends.size() >= 4 || other.equals(node)
                    || friends.contains(other) || theirs.size() == 5, node + " " + friends));
            // Links are symmetric: each neighbour must list the node back.
            friends.forEach(friend -> assertTrue(neighbours.get(friend).contains(node), node + "," + friend));
        });
    }

    @Test
    void randomGraphFromDataFile() throws Exception {
        Files.writeString(dir.resolve("data.txt"), DATA);
        run("", "random", "-f", "data.txt", "-d", "1", "out.gdf");
        assertEquals(0, exitCode, output);
        read("out.gdf", NODEDEF + ",age INT,city VARCHAR");
        assertEquals(DATA_NODES, nodes);

        // A missing data file must fail the run before any output file is created.
        run("", "random", "-f", "missing.txt", "-d", "1", "other.gdf");
        assertNotEquals(0, exitCode);
        assertTrue(output.contains("The file cannot be found!"), output);
        assertFalse(Files.exists(dir.resolve("other.gdf")));
    }

    @Test
    void clusteredGraphFromNodeCount() throws Exception {
        // 20 nodes in 6 clusters make 5 blocks of 4; 2 of each node's 3 connections stay local.
        run("", "clustered", "-n", "20", "-c", "6", "-d", "3", "-r", "0.4", "out.gdf");
        assertEquals(0, exitCode, output);
        read("out.gdf", NODEDEF);
        assertEquals(idNodes(20), nodes);
        neighbours.forEach((node, friends) -> {
            // A node's block is its index divided by 4. For example, node 13 falls in block 3,
            // which holds 12 to 15.
            int block = Integer.parseInt(node) / 4;
            assertTrue(friends.size() >= 3, node + " " + friends);
            assertTrue(friends.stream().filter(f -> Integer.parseInt(f) / 4 == block).count() >= 2, node + " " + friends);
        });

        // Blocks of 2 can't give the 5 local partners asked for, and a single block has no other
        // block to link to: each node ends with what it can have.
        Map<Integer, String[]> cases = Map.of(
                10, new String[]{"clustered", "-n", "100", "-c", "50", "-d", "10", "-r", "0.5", "pairs.gdf"},
                2, new String[]{"clustered", "-n", "10", "-c", "1", "-d", "3", "-r", "0.5", "one.gdf"});
        // The key is the minimum degree expected. The iteration order of Map.of does not matter,
        // because each case stands alone.
        for (Map.Entry<Integer, String[]> c : cases.entrySet()) {
            run("", c.getValue());
            assertEquals(0, exitCode, output);
            // Index 9 is the last argument of both arrays, the output file name.
            read(c.getValue()[9], NODEDEF);
            neighbours.forEach((node, friends) -> assertTrue(friends.size() >= c.getKey(), node + " " + friends));
        }
    }

    @Test
    void clusteredGraphFromDataFile() throws Exception {
        Files.writeString(dir.resolve("data.txt"), DATA);
        run("", "clustered", "-f", "data.txt", "-c", "2", "-d", "1", "-r", "0", "out.gdf");
        assertEquals(0, exitCode, output);
        read("out.gdf", NODEDEF + ",age INT,city VARCHAR");
        assertEquals(DATA_NODES, nodes);
        // With -r 0 every connection stays in the node's block: {0, 1} and {2, 3}.
        neighbours.forEach((node, friends) -> {
            assertEquals(1, friends.size(), node + " " + friends);
            // With blocks of 2, the partner shares the index divided by 2. For example, 3 and 2
            // both give 1.
            assertEquals(Integer.parseInt(node) / 2, Integer.parseInt(friends.get(0)) / 2, node + " " + friends);
        });
    }

    @Test
    void outputFileIsOverwrittenOrRenamedOnRequest() throws Exception {
        Files.writeString(dir.resolve("out.gdf"), "old");
        // An empty answer counts as the default yes, so the old file is overwritten with a full
        // graph.
        run("\n", "random", "-n", "5", "-d", "1", "out.gdf");
        assertTrue(output.contains("File out.gdf already exists. Do you want to overwrite it? [Y/n]:"), output);
        read("out.gdf", NODEDEF);

        Files.writeString(dir.resolve("out.gdf"), "old");
        // "maybe" is not accepted, so the prompt repeats. "n" keeps the old file and asks for a
        // new name, which becomes "new.gdf".
        run("maybe\nn\nnew.gdf\n", "random", "-n", "5", "-d", "1", "out.gdf");
        assertEquals("old", Files.readString(dir.resolve("out.gdf")));
        read("new.gdf", NODEDEF);

        // A path in a folder that does not exist cannot be written, so the program asks for
        // another name and writes "ok.gdf" instead.
        run("ok.gdf\n", "random", "-n", "5", "-d", "1", "missing/out.gdf");
        assertTrue(output.contains("Something wrong with missing/out.gdf"), output);
        read("ok.gdf", NODEDEF);
    }

    @Test
    void argumentErrorsStopTheRunWithoutAFile() throws Exception {
        Files.writeString(dir.resolve("data.txt"), DATA);
        // Each key is a fragment that must appear exactly as the program prints it. For every
        // case, no out.gdf may be left behind.
        Map<String, String[]> cases = Map.of(
                "Parameter -d should be 1 or greater", new String[]{"random", "-n", "5", "-d", "0", "out.gdf"},
                "Paramter -r should be between 0 and 1", new String[]{"clustered", "-n", "5", "-c", "2", "-d", "1", "-r", "1.5", "out.gdf"},
                "The following option is required: [-c | --num-clusters]", new String[]{"clustered", "-n", "5", "-d", "1", "-r", "0", "out.gdf"},
                "There should be exactly 1 main parameters", new String[]{"random", "-n", "5", "-d", "1", "--bogus", "out.gdf"},
                "either number of nodes or a file with data", new String[]{"random", "-n", "5", "-f", "data.txt", "-d", "1", "out.gdf"},
                "ParameterException: You have to select", new String[]{"clustered", "-c", "2", "-d", "1", "-r", "0", "out.gdf"});
        for (Map.Entry<String, String[]> c : cases.entrySet()) {
            run("", c.getValue());
            assertNotEquals(0, exitCode, output);
            assertTrue(output.contains("ParameterException") && output.contains(c.getKey()), output);
            assertFalse(Files.exists(dir.resolve("out.gdf")), c.getKey());
        }
    }

    @Test
    void argumentsFromFile() throws Exception {
        // One argument per line. Passing "@args.txt" makes the run read its arguments from that
        // file.
        Files.writeString(dir.resolve("args.txt"), "random\n-n\n6\n-d\n2\nout.gdf\n");
        run("", "@args.txt");
        assertEquals(0, exitCode, output);
        read("out.gdf", NODEDEF);
        assertEquals(idNodes(6), nodes);
    }
}
