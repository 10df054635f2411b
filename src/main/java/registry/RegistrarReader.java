package registry;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

/**
 * Reads the components a registrar offers.
 */
public interface RegistrarReader {
    List read(ComponentRegistrar registrar);
}
