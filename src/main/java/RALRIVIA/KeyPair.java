package RALRIVIA;

/**
 * A sprite's (group, number) pair, used as a HashMap key.
 */
class KeyPair {
	
	private final int group;
	private final int number;
	
	KeyPair(int group, int number) {
		this.group = group;
		this.number = number;
	}
	
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof KeyPair)) { return false; }
		KeyPair pair = (KeyPair) other;
		return group == pair.group && number == pair.number;
	}
	
	@Override
	public int hashCode() {
		// Equal pairs give equal hashes, as HashMap needs; (1, 2) gives 33, as does (0, 33).
		return group * 31 + number;
	}
}
