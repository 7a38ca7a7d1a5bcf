package eu.soldevel.graphize;

/**
 * The version of the packaged build, read from the jar's manifest.
 */
public class Version {
    /**
     * @return the Implementation-Version of the jar, or fallback where none is known (run from classes)
     */
    public String getVersion(String fallback) {
        String version = getClass().getPackage().getImplementationVersion();
        return version != null ? version : fallback;
    }
}
