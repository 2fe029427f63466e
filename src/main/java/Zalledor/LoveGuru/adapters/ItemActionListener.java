/*
 * Callbacks the feed adapter fires with the tapped row's adapter position.
 */
package Zalledor.LoveGuru.adapters;

public interface ItemActionListener {
	public void onItemClick(int position);

	public void onFacebookClick(int position);

	public void onSaveClick(int position);

	public void onWhatsAppClick(int position);

	public void onShareClick(int position);
}
