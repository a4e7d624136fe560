#!/bin/bash
# Unpacks the AndroidX AARs (classes into target/classes, test AARs into target/test-classes) and runs Debian's aapt
# once over the app's and the AARs' resources: R.java for the app and each AAR package, and target/resources.ap_.
set -euo pipefail
T=target
unpack() {  # unpack <aar> <classes dir>
	local dir="$T/aar/$(basename "$1" .aar)" jar
	rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$1" -d "$dir"
	for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
	done
	if [ -d "$dir/res" ]; then
		find "$dir/res" -path '*/values*/*.xml' -exec \
			sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
	fi
}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for aar in $(tr ':' ' ' < "$T/test-aars.txt"); do unpack "$aar" "$T/test-classes"; done
RES=() PKGS=()
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
	unpack "$aar" "$T/classes"
	dir="$T/aar/$(basename "$aar" .aar)"
	if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then RES+=(-S "$dir/res"); fi
	PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
	-M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
