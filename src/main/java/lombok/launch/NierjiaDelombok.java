package lombok.launch;

/**
 * The delombok wrapper SourceEnhanceMojo calls: lombok-maven-plugin's Delombok, which runs
 * lombok's delombok through lombok's own class loader. Needs lombok as a plugin dependency.
 */
public class NierjiaDelombok extends Delombok {
    public NierjiaDelombok() throws Exception {
        super();
    }
}
