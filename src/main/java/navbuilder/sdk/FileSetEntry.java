/*
 * Pairs a required ObjectSource with a fresh TurnGuidanceEvaluator; the string argument is not
 * stored.
 */
package navbuilder.sdk;

final class FileSetEntry {

	public TurnGuidanceEvaluator fileInfo; //ファイルの情報
	public ObjectSource fileSet; //ファイルセット

	FileSetEntry(String s, ObjectSource fileset) {
		//ファイルセットがヌルでないかの判定
		if(fileset == null) {
			throw new IllegalArgumentException("fileset is null.");
		}
		fileSet = fileset;
		fileInfo = new TurnGuidanceEvaluator();
	}
}
