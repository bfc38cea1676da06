package dream.villa.countdown.event.tracker.file;

import java.io.Serializable;

/**
 * A file picked in FileChooser, handed to Configure by name.
 */
public class FileData implements Serializable {

    private String name;

    public FileData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
