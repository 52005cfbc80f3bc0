package editor;

/**
 * Editor content loaded from the server (AccountRequestCallback type 2).
 */
public final class EditorContentState {
    public boolean loaded;
    public String content;
}
