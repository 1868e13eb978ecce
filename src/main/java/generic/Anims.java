package generic;

/**
 * A character's animation set, indexed by animation number; numbers may have gaps.
 */
public interface Anims
{
	public int getNumAnims();

	/**
	 * Check this before getAnim, since numbers may have gaps.
	 */
	public boolean animExists(int index);

	public Anim getAnim(int index);

	public String getAnimName(int index);
}
