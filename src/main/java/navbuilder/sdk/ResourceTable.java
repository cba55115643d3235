package navbuilder.sdk;

/**
 * Groups the text, image and voice resources. The sources array needs at least 3 entries, used in
 * that order.
 */
public class ResourceTable {
	private ResourceSet resources = null;

	public ResourceTable(ObjectSource[] sources) {

		// Always true inside the constructor.
		if (this.resources == null) {

			this.resources = new ResourceSet();

			this.resources.add("text", "directions", sources[0]);
			this.resources.add("image", "images", sources[1]);
			this.resources.add("voice", "config.tps", sources[2]);
			this.resources.finish();

		}

	}

	public TurnGuidanceEvaluator getImageResource() {

		return this.resources.get("image");

	}

	public TurnGuidanceEvaluator getTextResource() {

		return this.resources.get("text");

	}

}
