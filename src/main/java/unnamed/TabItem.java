package unnamed;

/**
 * A tab of the hundred-welfare task screen: its task type and title.
 */
public class TabItem {

    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
