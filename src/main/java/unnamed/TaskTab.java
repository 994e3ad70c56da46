package unnamed;

/**
 * A tab of the hundred-welfare task dialog: its position and title.
 */
public class TaskTab {

    private int index;
    private String title;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
