/*
 * Holds one id, name and content group, filled one value at a time through insert.
 */
package nlp;

public class Semantic {
	private String id;
	private String name;
	private String content;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public Semantic() {
		id = "";
		name = "";
		content = "";
	}

	public Semantic(String id, String name, String content) {
		this.id = id;
		this.name = name;
		this.content = content;
	}

	/**
	 * An id closes the current group if id or content is set, a name if any field is set, and a
	 * content only if content is set. The closed group is returned, and this object keeps just the
	 * new value. E.g. name A, content x, then id 2 returns ("", A, x) and leaves id 2.
	 */
	public Semantic insert(String style, String obj) {
		if (style == "id") {
			if (!this.id.isEmpty() || !this.content.isEmpty()) {
				Semantic router = new Semantic(this.id, this.name, this.content);
				this.id = obj;
				this.name = "";
				this.content = "";
				return router;
			}
			else {
				this.id = obj;
			}
		}
		else if (style == "name") {
			if (!this.name.isEmpty() || !this.id.isEmpty() || !this.content.isEmpty()) {
				Semantic router = new Semantic(this.id, this.name, this.content);
				this.id = "";
				this.name = obj;
				this.content = "";
				return router;
			}
			else {
				this.name = obj;
			}
		}
		else if (style == "content") {
			if (!this.content.isEmpty()) {
				Semantic router = new Semantic(this.id, this.name, this.content);
				this.id = "";
				this.name = "";
				this.content = obj;
				return router;
			}
			else {
				this.content = obj;
			}
		}
		// A group with all three fields is returned at once and this object cleared; null means
		// the value was absorbed.
		if (!this.id.isEmpty() && !this.name.isEmpty() && !this.content.isEmpty()) {
			Semantic router = new Semantic(this.id, this.name, this.content);
			this.id = "";
			this.name = "";
			this.content = "";
			return router;
		}
		return null;
	}
}
