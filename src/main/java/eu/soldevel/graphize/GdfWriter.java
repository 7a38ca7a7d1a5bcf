/*
 * Writes a graph as GDF text and reads node data files into lists of nodes. The output has a
 * nodedef line, one line per node, an edgedef line, then one line per edge. The constructor keeps
 * asking on the console until a file opens, and it checks before overwriting an existing file.
 * printGraphToFile calls the instance methods in the order the format needs. It then calls close,
 * without which buffered output can be lost.
 */
package eu.soldevel.graphize;

import eu.soldevel.graphize.helpers.Console;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

public class GdfWriter {
    private PrintWriter out;

    public GdfWriter(String filename) {
        do {
            try {
                // Each newly entered name is checked again; any answer other than "n" keeps the
                // current name and overwrites the file.
                while(new File(filename).exists()) {
                    String ans = Console.prompt("File " + filename + " already exists. Do you want to overwrite it?", new String[]{"Y", "n"});
                    if("n".equals(ans)) {
                        filename = Console.promptInput("Enter new .gdf filename:");
                    } else {
                        break;
                    }
                }
                out = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
            } catch (IOException e) {
                // out is still null here, so the outer loop tries again with the new name.
                filename = Console.promptInput("Something wrong with " + filename + ". Enter new .gdf filename to continue:");
            }
        } while(out == null);
    }

    /**
     * Extra column definitions from data follow the two fixed ones: data "age INT" gives
     * "nodedef>name VARCHAR,label VARCHAR,age INT". Null or blank data adds none.
     */
    public void printNodeDef(String data) {
        out.print("nodedef>name VARCHAR,label VARCHAR");
        if(data != null && !data.trim().isEmpty()) {
            out.print(",");
            out.print(data);
        }
        out.println();
    }

    public void printEdgeDef() {
        out.println("edgedef>node1 VARCHAR,node2 VARCHAR");
    }

    /**
     * Values are joined with commas as given, so data must list the extra columns in the same
     * order as the nodedef line.
     */
    public void printNode(String id, String label, String data) {
        out.print(id);
        out.print(",");
        out.print(label);

        if(data != null && !data.trim().isEmpty()) {
            out.print(",");
            out.print(data);
        }

        out.println();
    }

    public void printEdge(String from, String to) {
        out.print(from);
        out.print(",");
        out.println(to);
    }

    public void close() {
        out.close();
    }

    /**
     * Each node's numeric id serves as both its name and its label.
     */
    public static void printGraphToFile(List<? extends Node> nodes, String filename, String gdfHeader) {
        System.out.println(String.format("Writing to '%s'...", filename));
        GdfWriter writer = new GdfWriter(filename);
        Console.updateProgressBar(0);

        writer.printNodeDef(gdfHeader);
        for(Node n : nodes) {
            String id = Integer.toString(n.getId());
            writer.printNode(id, id, n.getData());
        }

        Console.updateProgressBar(50);
        writer.printEdgeDef();

        // Edge progress runs from 50 to 100 and is redrawn only after more than 5% of nodes pass.
        // With 100 nodes the first redraw is at i = 6, giving 50 + 0.06 / 2 * 100 = 53.
        double percentDone = 0;
        int i = 0;
        for(Node n : nodes) {
            for(Node p : n.getConnections()) {
                writer.printEdge(Integer.toString(n.getId()), Integer.toString(p.getId()));
            }

            ++i;
            double nowDone = (double)i / nodes.size();
            if(nowDone > percentDone + 0.05) {
                percentDone = nowDone;
                Console.updateProgressBar(50 + nowDone / 2 * 100);
            }
        }

        writer.close();
        Console.finishProgressBar();
    }

    /**
     * Returns the first line that is neither empty nor starts with '#', or null if there is none.
     * Each later such line becomes a new T holding that line as its data.
     */
    public static <T extends Node> String readDataFile(Class<T> clazz, List<T> list, String filename) {
        String gdfHeader = null;
        try {
            Scanner file = new Scanner(new File(filename));
            while(file.hasNextLine()) {
                String line = file.nextLine();
                if(!line.isEmpty() && !line.startsWith("#")) {
                    gdfHeader = line;
                    break;
                }
            }

            // Ids count only kept lines, so they run from 0 to n-1 in file order even with
            // comments in between.
            int id = 0;
            while(file.hasNextLine()) {
                String line = file.nextLine();
                if(!line.isEmpty() && !line.startsWith("#")) {
                    // Needs an accessible no-argument constructor; otherwise the reflection
                    // exceptions below are rethrown as IllegalStateException.
                    T n = clazz.newInstance();
                    n.setId(id++);
                    n.setData(line);
                    list.add(n);
                }
            }

            file.close();

            return gdfHeader;

        } catch (FileNotFoundException e) {
            throw new IllegalStateException("The file cannot be found!", e);
        } catch (InstantiationException e) {
            throw new IllegalStateException("Dear programmer, you did something terribly wrong!", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Dear programmer, you did something terribly wrong!", e);
        }
    }

}
