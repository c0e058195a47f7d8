package example.app;

public class App {
    public static void main(String[] args) {
        // GreetingHandler puts the configured greeting here while the plugin copies this file.
        System.out.println("@greeting@");
    }
}
