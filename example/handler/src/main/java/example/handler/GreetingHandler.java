package example.handler;

import com.calvarel.maven.source.handler.HandlerContext;
import com.calvarel.maven.source.handler.JavaSourceHandler;
import com.calvarel.maven.source.handler.Log;

import java.util.Set;
import java.util.function.Function;

/**
 * Puts the value of the property "greeting" in place of every @greeting@ in the Java sources.
 */
public class GreetingHandler implements JavaSourceHandler {
    private String greeting;

    @Override
    public void init(Set<String> keys, Function<String, Object> properties, Log log) {
        greeting = String.valueOf(properties.apply("greeting"));
    }

    @Override
    public void execute(HandlerContext<String> context) {
        if (context.getResult().contains("@greeting@")) {
            context.setResult(context.getResult().replace("@greeting@", greeting));
        }
    }
}
