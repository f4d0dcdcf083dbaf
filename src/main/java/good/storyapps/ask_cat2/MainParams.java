/*
 * Holds one global flag; while it is 0, AskCat defers to Preloader.
 */
package good.storyapps.ask_cat2;

public class MainParams {
	static public int a_preload=0;
}
