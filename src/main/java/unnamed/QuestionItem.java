package unnamed;

import android.text.TextUtils;

/**
 * One answer option of a guess-song question. State: 0 idle, 1 right, 2 wrong, 3 hinted,
 * 4 used up. Two options are equal when they name the same song.
 */
public class QuestionItem {

    private String name;
    private String url;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAudioUrl(String url) {
        setUrl(url);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(int state) {
        setState(state);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuestionItem && TextUtils.equals(name, ((QuestionItem) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
