/*
 * Registers three object sources under the keys text, image and voice in a registry, freezes it,
 * and then serves lookups from it by key.
 */
package navbuilder.sdk;

public class ResourceTable {
	private InputSetRegistry resources = null;

	public ResourceTable(ObjectSource[] sources) {

		// Always true here because the field initializer has just run, so each instance builds its
		// own registry once.
		if (this.resources == null) {

			this.resources = new InputSetRegistry();

			// sources needs at least three entries, with index 0 for text, 1 for image and 2 for
			// voice; fewer throws ArrayIndexOutOfBoundsException.
			this.resources.register("text", "directions", sources[0]);
			this.resources.register("image", "images", sources[1]);
			this.resources.register("voice", "config.tps", sources[2]);
			this.resources.freeze();

		}

	}

	public TurnGuidanceEvaluator getImageResource() {

		return this.resources.getInputSet("image");

	}

	public TurnGuidanceEvaluator getTextResource() {

		return this.resources.getInputSet("text");

	}

}
