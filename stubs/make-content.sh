#!/usr/bin/env bash
# Sample content for the stand-in content server (stubs/host/host/ContentServer.java), made with
# ffmpeg: border themes, animated frame sets, effect clips and music, laid out as the server's
# paths. Usage: make-content.sh FOLDER (nothing is made again when FOLDER already holds it).
set -euo pipefail
root="$1/public_html/android_ads"
[ -f "$root/.done" ] && exit 0
mkdir -p "$root/LOVE_THEME" "$root/LOVE_ANI_VIDEO_THEME" "$root/Effect_Video" "$root/sound"
ff() { ffmpeg -v error -y "$@"; }
# a 480x480 frame in colour $1, transparent inside the 60 px border
frame() { ff -f lavfi -i "color=c=$1:s=480x480" -frames:v 1 \
  -vf "format=rgba,geq=r='r(X,Y)':g='g(X,Y)':b='b(X,Y)':a='if(between(X\,60\,420)*between(Y\,60\,420)\,0\,255)'" "$2"; }
icon() { ff -f lavfi -i "color=c=$1:s=96x96" -frames:v 1 "$2"; }

n=1; for c in red blue; do
  frame $c "$root/LOVE_THEME/love_theme$n.png"; icon $c "$root/LOVE_THEME/icon_love_theme$n.png"; n=$((n+1)); done

for set in heart:magenta:pink:purple star:yellow:orange:gold; do
  IFS=: read -r id c1 c2 c3 <<< "$set"; c=$c1; tmp=$(mktemp -d); mkdir -p "$tmp/$id" "$root/LOVE_ANI_VIDEO_THEME/$id"
  i=1; for fc in $c1 $c2 $c3; do frame $fc "$tmp/$id/d$i.png"; mv "$tmp/$id/d$i.png" "$tmp/$id/d$i.pn"; i=$((i+1)); done
  jar cfM "$root/LOVE_ANI_VIDEO_THEME/$id/$id.ip" -C "$tmp" "$id"
  icon $c "$root/LOVE_ANI_VIDEO_THEME/$id/icon.png"; rm -rf "$tmp"; done

for clip in sparkle:2:testsrc rain:4:rgbtestsrc; do
  IFS=: read -r id secs src <<< "$clip"
  ff -f lavfi -i "$src=size=480x480:rate=20" -t "$secs" -c:v libx264 -pix_fmt yuv420p -an "$root/Effect_Video/$id.mp4"
  icon green "$root/Effect_Video/icon_$id.png"; done

for t in 1:440:2 2:660:5; do
  IFS=: read -r id hz secs <<< "$t"
  ff -f lavfi -i "sine=frequency=$hz:duration=$secs" -c:a libmp3lame "$root/sound/track$id.mp3"; done
touch "$root/.done"
