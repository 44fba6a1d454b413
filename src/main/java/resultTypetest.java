/**
 * Holds a program entry point whose main method runs no statements, so launching it ends at once.
 */
public class resultTypetest{
	public static void main(String args[]) {
	}
}
