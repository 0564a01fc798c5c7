#!/usr/bin/env bash
# Stand-ins for a display and a sound card, for machines that have neither (CI, servers): Xvfb as
# the display and PulseAudio's null sink as the sound card (ALSA's default device, which Java Sound
# opens, plays into it through libasound2-plugins). Runs the command it is given with DISPLAY set,
# then stops both. Debian packages: xvfb pulseaudio libasound2-plugins.
# Usage: bash stubs/headless.sh COMMAND [ARGS...]
set -u
dir=$(mktemp -d)
export XDG_RUNTIME_DIR=$dir PULSE_SERVER=unix:$dir/native
pulseaudio -n --daemonize=no --exit-idle-time=-1 --load=module-null-sink \
  --load="module-native-protocol-unix socket=$dir/native" 2>"$dir/pulse.log" &
pulse=$!
Xvfb -displayfd 3 -screen 0 1024x1024x24 -nolisten tcp 3>"$dir/display" 2>"$dir/xvfb.log" &
xvfb=$!
trap 'kill $pulse $xvfb 2>/dev/null; wait; rm -rf "$dir"' EXIT
for _ in $(seq 100); do
  [ -S "$dir/native" ] && [ -s "$dir/display" ] && break
  sleep 0.1
done
[ -S "$dir/native" ] || { cat "$dir/pulse.log" >&2; exit 1; }
[ -s "$dir/display" ] || { cat "$dir/xvfb.log" >&2; exit 1; }
export DISPLAY=:$(cat "$dir/display")
"$@"
