#!/usr/bin/env bash
# Packages the manifest and src/main/res with Debian's aapt into target/resources.ap_, the
# resource APK that Robolectric loads, and fails when the R that aapt generates (kept under
# target/aapt/r) disagrees with src/main/java/com/fennotra/R.java on any name.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/aapt
rm -rf "$out" && mkdir -p "$out/r"
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -m -J "$out/r" -F target/resources.ap_

# One "class.name=value" line per field.
fields() {
  awk '/static final class [a-z]+/ { match($0, /class [a-z]+/); c = substr($0, RSTART + 6, RLENGTH - 6) }
       /static final int [A-Za-z0-9_]+ *= *0x/ { s = $0; gsub(/[ \t;]/, "", s); sub(/.*int/, "", s); print c "." s }' "$1" | sort
}
fields "$out/r/com/fennotra/R.java" > "$out/generated.txt"
fields src/main/java/com/fennotra/R.java > "$out/kept.txt"
wrong=$(comm -23 "$out/generated.txt" "$out/kept.txt")
if [ -n "$wrong" ]; then
  echo "aapt's R disagrees with src/main/java/com/fennotra/R.java:" >&2
  echo "$wrong" >&2
  exit 1
fi
