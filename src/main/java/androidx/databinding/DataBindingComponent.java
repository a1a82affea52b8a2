package androidx.databinding;

/**
 * The app's data-binding component (what the data-binding compiler generates): the bindings here
 * use no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
